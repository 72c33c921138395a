/*
 * Describes a micro-course linked to an exam, with its click count, id, play URL, cover URL and
 * title. A static parser builds a list of these from a fastjson array, creating one object per
 * element in array order. It returns null rather than an empty list when the array is null or
 * empty.
 */
package cn.j0.yijiao.dao.bean.wrong.notedetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课
 */

public class ExamMicrocourse {


    /**
     * Read with getIntValue, so a missing clickCount key yields 0.
     */
    private int clickCount;
    private String microCourseId;
    private String microCourseUrl;
    private String coverUrl;
    private String title;

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getMicroCourseId() {
        return microCourseId;
    }

    public void setMicroCourseId(String microCourseId) {
        this.microCourseId = microCourseId;
    }

    public String getMicroCourseUrl() {
        return microCourseUrl;
    }

    public void setMicroCourseUrl(String microCourseUrl) {
        this.microCourseUrl = microCourseUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each element must be a JSON object, or the cast throws ClassCastException. Absent string
     * keys become null. Example: [{"title":"t","clickCount":12}] gives one item with title t,
     * count 12, and a null id and null URLs.
     */
    public static List<ExamMicrocourse> getExamMicrocoursesFromJsonArray(JSONArray jsonArray) {
        List<ExamMicrocourse> examMicrocourses = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            examMicrocourses = new ArrayList<ExamMicrocourse>(jsonArray.size());
            ExamMicrocourse examMicrocourse = null;
            JSONObject jsonObject = null;
            for (Object item : jsonArray) {//取value
                jsonObject = (JSONObject) item;
                examMicrocourse = new ExamMicrocourse();
                examMicrocourse.setClickCount(jsonObject.getIntValue("clickCount"));
                examMicrocourse.setMicroCourseId(jsonObject.getString("microCourseId"));
                examMicrocourse.setMicroCourseUrl(jsonObject.getString("microCourseUrl"));
                examMicrocourse.setCoverUrl(jsonObject.getString("coverUrl"));
                examMicrocourse.setTitle(jsonObject.getString("title"));
                examMicrocourses.add(examMicrocourse);
            }
        }
        return examMicrocourses;
    }
}
