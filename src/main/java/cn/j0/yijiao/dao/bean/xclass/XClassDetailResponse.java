/*
 * Builds the class detail reply from JSON. The factory keeps "students" as a raw JSONObject,
 * parses "timelines" through TimeLine, and copies status and message into fields inherited from
 * BaseResponse.
 */
package cn.j0.yijiao.dao.bean.xclass;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class XClassDetailResponse extends BaseResponse {

    private List<TimeLine> timelines;

    public JSONObject studentObject;

    public JSONObject getStudentObject() {
        return studentObject;
    }

    public List<TimeLine> getTimelines() {
        return timelines;
    }

    public static XClassDetailResponse getTimelineListResponseFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        XClassDetailResponse retResponse = new XClassDetailResponse();
        retResponse.studentObject = jsonObject.getJSONObject("students");
        retResponse.timelines = TimeLine.getTimeLinesFromJsonArray(jsonObject.getJSONArray("timelines"));
        retResponse.status = jsonObject.getIntValue("status");
        retResponse.message = jsonObject.getString("message");
        return retResponse;
    }

    /**
     * Looks up stuId as a key under students and returns its "userName". The response must hold a
     * students object containing that id, or the chained calls throw NullPointerException.
     */
    public String getStuName(String stuId) {
        return studentObject.getJSONObject(stuId).getString("userName");
    }
}
