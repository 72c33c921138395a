/*
 * Models one exam entry on the note detail page and builds it from a fastjson object through the
 * static getNoteDetails. KnowledgePoint and Solution each have a static list parser whose return
 * type fits the matching setter here. ExamTag.getNoteDetailExamTags returns the ArrayList type
 * that setExamTags expects. Instances share no state, and each one is a plain holder filled once
 * by the builder or the setters.
 */
package cn.j0.yijiao.dao.bean.wrong.notedetail;

import cn.j0.yijiao.dao.bean.wrong.ExamTag;
import cn.j0.yijiao.dao.bean.wrong.SysReason;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题 - 笔记详情页面 - exam对应的json对象
 */

public class Exam {


    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    private String createDatetime;
    private String examImgurl;
    /**
     * Filled from the JSON key examId, not itemExamId.
     */
    private String itemExamId;
    /**
     * Read with getIntValue, so an absent masterFlag key yields 0.
     */
    private int masterFlag;
    private String microCourseUrl;
    private int subjectId;

    private List<String> examFroms;
    private List<SysReason> sysReasons;

    /**
     * Declared as ArrayList rather than List to match ExamTag.getNoteDetailExamTags.
     */
    private ArrayList<ExamTag> examTags;
    private List<KnowledgePoint> knowledgePoints;
    private List<Solution> solutions;

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public List<String> getExamFroms() {
        return examFroms;
    }

    public void setExamFroms(List<String> examFroms) {
        this.examFroms = examFroms;
    }

    public String getExamImgurl() {
        return examImgurl;
    }

    public void setExamImgurl(String examImgurl) {
        this.examImgurl = examImgurl;
    }

    public ArrayList<ExamTag> getExamTags() {
        return examTags;
    }

    public void setExamTags(ArrayList<ExamTag> examTags) {
        this.examTags = examTags;
    }

    public String getItemExamId() {
        return itemExamId;
    }

    public void setItemExamId(String itemExamId) {
        this.itemExamId = itemExamId;
    }

    public List<KnowledgePoint> getKnowledgePoints() {
        return knowledgePoints;
    }

    public void setKnowledgePoints(List<KnowledgePoint> knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    public int getMasterFlag() {
        return masterFlag;
    }

    public void setMasterFlag(int masterFlag) {
        this.masterFlag = masterFlag;
    }

    public String getMicroCourseUrl() {
        return microCourseUrl;
    }

    public void setMicroCourseUrl(String microCourseUrl) {
        this.microCourseUrl = microCourseUrl;
    }

    public List<Solution> getSolutions() {
        return solutions;
    }

    public void setSolutions(List<Solution> solutions) {
        this.solutions = solutions;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public List<SysReason> getSysReasons() {
        return sysReasons;
    }

    public void setSysReasons(List<SysReason> sysReasons) {
        this.sysReasons = sysReasons;
    }

    /**
     * Returns null when examObject is null. Only the scalar fields, examFroms and sysReasons are filled.
     * examTags, knowledgePoints and solutions stay null unless set through their setters.
     */
    public static Exam getNoteDetails(JSONObject examObject) {
        Exam exam = null;
        if (examObject != null) {
            exam = new Exam();
            exam.setCreateDatetime(examObject.getString("createDatetime"));
            // List.class is a raw type, so the String element type of examFroms is not checked at
            // this point.
            exam.setExamFroms(JSONArray.toJavaObject(examObject.getJSONArray("examFroms"), List.class));
            exam.setExamImgurl(examObject.getString("examImgurl"));
            exam.setItemExamId(examObject.getString("examId"));
            exam.setMasterFlag(examObject.getIntValue("masterFlag"));
            exam.setMicroCourseUrl(examObject.getString("microCourseUrl"));
            // An absent subjectId key yields 0 through getIntValue.
            exam.setSubjectId(examObject.getIntValue("subjectId"));
            // Only the id and name of each reason are parsed, through getExamSysReasons. A missing
            // or empty sysReasons array leaves the field null.
            exam.setSysReasons(SysReason.getExamSysReasons(examObject.getJSONArray("sysReasons")));
        }
        return exam;
    }


}
