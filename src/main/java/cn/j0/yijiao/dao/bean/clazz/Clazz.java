/*
 * A plain mutable holder for a class's id and name and its teacher and student counts. It does no
 * JSON parsing of its own, so whatever builds it fills the fields through the setters.
 */
package cn.j0.yijiao.dao.bean.clazz;

import java.io.Serializable;

/**
 * 班级（群组）
 */
public class Clazz implements Serializable {
    private String classId;
    private String className;
    private int numTch;// 老师人数
    private int numStu;// 学生人数

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getNumTch() {
        return numTch;
    }

    public void setNumTch(int numTch) {
        this.numTch = numTch;
    }

    public int getNumStu() {
        return numStu;
    }

    public void setNumStu(int numStu) {
        this.numStu = numStu;
    }
}
