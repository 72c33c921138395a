/*
 * Builds a check-result reply from a JSON object: status and message plus two Check lists, each
 * parsed by Check.getChecksFromJsonArray.
 */
package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CheckResultResponse extends BaseResponse {
    private List<Check> checkeds;
    private List<Check> unchecks;

    public List<Check> getCheckeds() {
        return checkeds;
    }

    public List<Check> getUnchecks() {
        return unchecks;
    }

    /**
     * Returns null for a null argument. The JSON keys checked and uncheck feed checkeds and
     * unchecks. Either list is null when its key is missing or its array is empty.
     */
    public static CheckResultResponse getCheckResultResponseFromJsonObject(JSONObject object) {
        CheckResultResponse resultResponse = null;
        if (object != null) {
            resultResponse = new CheckResultResponse();
            resultResponse.checkeds = Check.getChecksFromJsonArray(object.getJSONArray("checked"));
            resultResponse.status = object.getIntValue("status");
            resultResponse.message = object.getString("message");
            resultResponse.unchecks = Check.getChecksFromJsonArray(object.getJSONArray("uncheck"));
        }
        return resultResponse;
    }
}
