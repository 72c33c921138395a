/*
 * Holds the logged-in user's profile, parsed from a JSON object by getUserFromJsonObject. Only the
 * name and avatar have setters, so every other field stays as parsed.
 */
package cn.j0.yijiao.dao.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 登录用户。Built from the login reply and kept by Session.
 */
public class User implements Serializable {
    private String uuid;
    private String userName;// 昵称
    private String loginName;// 登录名
    private String userAvatar;// 头像地址
    private boolean teacher;
    private String taskTypes;// 老师可布置的作业类型，如 "3,4,99"；空串表示不限

    public String getUuid() {
        return uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public String getTaskTypes() {
        return taskTypes;
    }

    /**
     * Null in gives null out. isTeacher reads true/false or 1/0; a missing taskTypes becomes "".
     */
    public static User getUserFromJsonObject(JSONObject jsonObject) {
        // Stays null when the input is null, so callers must check the result.
        User user = null;
        if (jsonObject != null) {
            user = new User();
            // Absent string keys come back as null.
            user.uuid = jsonObject.getString("uuid");
            user.userName = jsonObject.getString("userName");
            user.loginName = jsonObject.getString("loginName");
            user.userAvatar = jsonObject.getString("userAvatar");
            // getBooleanValue yields false when isTeacher is missing, so a user without the key is
            // treated as a non-teacher.
            user.teacher = jsonObject.getBooleanValue("isTeacher");
            String taskTypes = jsonObject.getString("taskTypes");
            // Replacing null with "" lets callers use the string without a null check.
            user.taskTypes = taskTypes == null ? "" : taskTypes;
        }
        return user;
    }
}
