package cn.j0.yijiao.dao.bean.xclass;

import java.util.List;

/**
 * One item of the examContent sent when a workbook is submitted. fastjson writes it through the
 * getters as examId, examType and examInputs.
 */
public class AnswerObjective {

    private String examId;
    private int examType;
    private List<SubAnswer> examInputs;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public List<SubAnswer> getExamInputs() {
        return examInputs;
    }

    public void setExamInputs(List<SubAnswer> examInputs) {
        this.examInputs = examInputs;
    }
}
