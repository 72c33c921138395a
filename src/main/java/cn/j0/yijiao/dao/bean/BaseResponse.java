package cn.j0.yijiao.dao.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Every reply carries status (200 on success) and message. The *Response beans extend this class
 * and fill both fields themselves.
 */
public class BaseResponse implements Serializable {
    protected int status;
    protected String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static BaseResponse getBaseResponse(JSONObject jsonObject) {
        BaseResponse response = new BaseResponse();
        response.status = jsonObject.getIntValue("status");
        response.message = jsonObject.getString("message");
        return response;
    }
}
