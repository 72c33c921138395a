/*
 * Builds a reading-text list reply from one JSON object, with the texts under "texts" and the
 * shared status and message fields.
 */
package cn.j0.yijiao.dao.bean.resource;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class TextListResponse extends BaseResponse {
    private List<Text> texts;

    public List<Text> getTexts() {
        return texts;
    }

    /**
     * Null input gives null; texts is null when the array is missing or empty, and a missing
     * status becomes 0.
     */
    public static TextListResponse getTextListResponseFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        TextListResponse response = new TextListResponse();
        response.texts = Text.getTextsFromJsonArray(jsonObject.getJSONArray("texts"));
        response.status = jsonObject.getIntValue("status");
        response.message = jsonObject.getString("message");

        return response;
    }
}
