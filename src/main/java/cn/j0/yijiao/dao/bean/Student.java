package cn.j0.yijiao.dao.bean;

import java.io.Serializable;

/**
 * A student row of the recipient picker, tied to its class by classId.
 */
public class Student implements Serializable {
    private String classId;
    private String nickName;

    public String getClassId() {
        return classId;
    }

    public String getNickName() {
        return nickName;
    }
}
