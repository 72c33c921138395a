/*
 * Maps each object in a JSON array of class entries onto an XClass, filling the fields by key in
 * getXclassesFromJsonArray. That factory is the only place the private fields get set, since the
 * class exposes only getters. XClassListResponse feeds it the "xclasses" array, and every field is
 * a String or an int.
 */
package cn.j0.yijiao.dao.bean.xclass;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XClass implements Serializable {

    private String banshuFileId;
    private String classId;
    private String className;
    /**
     * The three counts come from getIntValue, so an absent count reads as 0 and can't be told from
     * a real 0.
     */
    private int countExam;
    private int countExamMic;
    private int countMic;
    private String coverImg;
    private String description;
    /**
     * Start and end datetimes are kept as the raw JSON strings, with no parsing and no check of
     * their order.
     */
    private String endDatetime;
    private String startDatetime;
    private String teacher;
    private String userId;
    private String xclassFileId;
    private String xclassId;
    private String xclassName;

    public String getBanshuFileId() {
        return banshuFileId;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getCountExam() {
        return countExam;
    }

    public int getCountExamMic() {
        return countExamMic;
    }

    public int getCountMic() {
        return countMic;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getUserId() {
        return userId;
    }

    public String getXclassFileId() {
        return xclassFileId;
    }

    public String getXclassId() {
        return xclassId;
    }

    public String getXclassName() {
        return xclassName;
    }

    /**
     * Returns null instead of an empty list for a null or empty array, which leaves
     * XClassListResponse with null xclasses. Elements keep array order and must be JSON objects,
     * or the cast throws ClassCastException.
     */
    public static List<XClass> getXclassesFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }
        List<XClass> retList = new ArrayList<>(jsonArray.size());
        for (Object object : jsonArray) {
            JSONObject jsonObject = (JSONObject) object;
            XClass xClass = new XClass();
            xClass.banshuFileId = jsonObject.getString("banshuFileId");
            xClass.classId = jsonObject.getString("classId");
            xClass.className = jsonObject.getString("className");
            xClass.countExam = jsonObject.getIntValue("countExam");
            xClass.countExamMic = jsonObject.getIntValue("countExamMic");
            xClass.countMic = jsonObject.getIntValue("countMic");
            xClass.coverImg = jsonObject.getString("coverImg");
            xClass.description = jsonObject.getString("description");
            xClass.endDatetime = jsonObject.getString("endDatetime");
            xClass.startDatetime = jsonObject.getString("startDatetime");
            xClass.teacher = jsonObject.getString("teacher");
            xClass.userId = jsonObject.getString("userId");
            xClass.xclassFileId = jsonObject.getString("xclassFileId");
            xClass.xclassId = jsonObject.getString("xclassId");
            xClass.xclassName = jsonObject.getString("xclassName");
            retList.add(xClass);
        }

        return retList;
    }
}
