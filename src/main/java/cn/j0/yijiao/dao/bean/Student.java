package cn.j0.yijiao.dao.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A student row of the recipient picker, tied to its class by classId.
 */
public class Student implements Serializable {
    private String uuid;
    private String classId;
    private String nickName;

    /**
     * The id a message is sent to.
     */
    public String getUuid() {
        return uuid;
    }

    public String getClassId() {
        return classId;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Reads a class's "students" array. Returns an empty list when it is missing.
     */
    public static List<Student> studentsFormJSONArray(JSONArray jsonArray) {
        List<Student> students = new ArrayList<Student>();
        if (jsonArray != null) {
            for (Object item : jsonArray) {
                JSONObject jsonObject = (JSONObject) item;
                Student student = new Student();
                student.uuid = jsonObject.getString("uuid");
                student.classId = jsonObject.getString("classId");
                student.nickName = jsonObject.getString("nickName");
                students.add(student);
            }
        }
        return students;
    }
}
