/*
 * Read-only holder for a selectable word's id, spelling and meaning; the class has no setters.
 */
package cn.j0.yijiao.dao.bean.resource;

/**
 * 布置单词作业时可选的单词
 */
public class Word {

    private int enwordId;
    private String name;
    private String meaning;

    public int getEnwordId() {
        return enwordId;
    }

    public String getName() {
        return name;
    }

    public String getMeaning() {
        return meaning;
    }
}
