package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

/**
 * Response of the writing-result request: status, message and the scored writing.
 */
public class WritingResultResponse extends BaseResponse {
    private Writing writing;

    public Writing getWriting() {
        return writing;
    }

    /**
     * Null input gives null. A missing "writing" object leaves getWriting null, and a missing
     * status reads as 0.
     */
    public static WritingResultResponse getWritingResultResponseFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        WritingResultResponse response = new WritingResultResponse();
        response.writing = Writing.getWritingFromJsonObject(jsonObject.getJSONObject("writing"));
        response.status = jsonObject.getIntValue("status");
        response.message = jsonObject.getString("message");
        return response;
    }
}
