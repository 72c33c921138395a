/*
 * Mutable holder for one question, filled field by field through its setters. isObjective is kept
 * as an int flag.
 */
package cn.j0.yijiao.dao.bean.task;

/**
 * 普通作业附件中的试题，url 为答案图片
 */
public class ExamInNormal {

    private String id;
    private int examType;
    private String url;
    private int isObjective;

    public void setId(String id) {
        this.id = id;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsObjective(int isObjective) {
        this.isObjective = isObjective;
    }
}
