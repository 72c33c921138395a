/*
 * Builds the exams of the note list page from a JSON array, one Exam per element. Each exam's
 * "sysReasons" sub-array is handed to SysReason.getExamSysReasons, so the nested list is parsed by
 * that class. After parsing, masterFlag and sysReasons are the only fields that can still be
 * changed, through their setters.
 */
package cn.j0.yijiao.dao.bean.wrong.notelist;

import cn.j0.yijiao.dao.bean.wrong.SysReason;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题 - 笔记列表页面 - exams数组中的一项
 */
public class Exam {

    private String createDatetime;
    private String examImgurl;
    private int examType;
    private String itemExamId;
    private int masterFlag;
    private List<SysReason> sysReasons;

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getExamImgurl() {
        return examImgurl;
    }

    public int getExamType() {
        return examType;
    }

    public String getItemExamId() {
        return itemExamId;
    }

    public int getMasterFlag() {
        return masterFlag;
    }

    /**
     * Lets the list change an exam's mastered state in memory after it has been parsed.
     */
    public void setMasterFlag(int masterFlag) {
        this.masterFlag = masterFlag;
    }

    public List<SysReason> getSysReasons() {
        return sysReasons;
    }

    public void setSysReasons(List<SysReason> sysReasons) {
        this.sysReasons = sysReasons;
    }

    /**
     * Returns null for a null or empty array. The id is read from "examId", as in the detail bean.
     */
    public static List<Exam> getExams(JSONArray jsonArray) {
        List<Exam> exams = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            exams = new ArrayList<>(jsonArray.size());
            for (Object item : jsonArray) {//取value
                // A non-object element makes this cast throw, which stops parsing of the whole
                // array.
                JSONObject jsonObject = (JSONObject) item;
                Exam exam = new Exam();
                exam.createDatetime = jsonObject.getString("createDatetime");
                exam.examImgurl = jsonObject.getString("examImgurl");
                // getIntValue turns a missing number into 0, so examType and masterFlag default to
                // 0.
                exam.examType = jsonObject.getIntValue("examType");
                exam.itemExamId = jsonObject.getString("examId");
                exam.masterFlag = jsonObject.getIntValue("masterFlag");
                // The nested list comes entirely from SysReason; whatever it returns for a missing
                // array is stored as is.
                exam.sysReasons = SysReason.getExamSysReasons(jsonObject.getJSONArray("sysReasons"));
                exams.add(exam);
            }
        }
        return exams;
    }
}
