/*
 * Builds a workbook list reply from a JSON object, with the book list parsed by ShuJiaBook.
 */
package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ShujiaListResponse extends BaseResponse {
    public List<ShuJiaBook> shuJiaBooks;

    /**
     * Returns null for a null argument. The books come from the jqzybooks key and are null when
     * that key is missing or its array is empty; a missing status reads as 0.
     */
    public static ShujiaListResponse getShujiaListResponseFromJsonObject(JSONObject jsonObject) {
        ShujiaListResponse response = null;
        if (jsonObject != null) {
            response = new ShujiaListResponse();
            response.shuJiaBooks = ShuJiaBook.getBooksFromJsonArray(jsonObject.getJSONArray("jqzybooks"));
            response.status = jsonObject.getIntValue("status");
            response.message = jsonObject.getString("message");
        }
        return response;
    }
}
