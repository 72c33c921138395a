/*
 * Builds a micro-course list reply from one JSON object. Entries under "microcourses" go through
 * Attachment's micro-course parser, and the shared status and message fields are read alongside
 * them.
 */
package cn.j0.yijiao.dao.bean.resource;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class MicroCourseListResponse extends BaseResponse {
    private List<Attachment> microCourses;

    public List<Attachment> getMicroCourses() {
        return microCourses;
    }

    /**
     * Returns null for null input. microCourses is null when the array is missing or empty, and a
     * missing status becomes 0.
     */
    public static MicroCourseListResponse getMicroCourseListResponseFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MicroCourseListResponse response = new MicroCourseListResponse();
        response.microCourses = Attachment.getMicroCoursesFromJsonArray(jsonObject.getJSONArray("microcourses"));
        response.status = jsonObject.getIntValue("status");
        response.message = jsonObject.getString("message");

        return response;
    }
}
