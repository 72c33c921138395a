/*
 * Builds the class list reply from JSON. The "xclasses" array goes through XClass, and total,
 * status and message are read by key, with status and message landing in fields inherited from
 * BaseResponse.
 */
package cn.j0.yijiao.dao.bean.xclass;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class XClassListResponse extends BaseResponse {

    private int total;
    private List<XClass> xclasses;

    public int getTotal() {
        return total;
    }

    public List<XClass> getXclasses() {
        return xclasses;
    }

    public static XClassListResponse getXClassListResponseFromJsonObject(JSONObject jsonObject/*用于解析json数据*/) {
        if (jsonObject == null) {
            return null;
        }
        XClassListResponse retResponse = new XClassListResponse();
        retResponse.xclasses = XClass.getXclassesFromJsonArray(jsonObject.getJSONArray("xclasses"));//注意：这里调用了另一个类的方法
        // total is read as sent, not counted from xclasses, so it can be nonzero while xclasses is
        // null.
        retResponse.total = jsonObject.getIntValue("total");
        retResponse.status = jsonObject.getIntValue("status");
        retResponse.message = jsonObject.getString("message");
        return retResponse;
    }
}
