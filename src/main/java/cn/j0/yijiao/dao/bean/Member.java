package cn.j0.yijiao.dao.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of a class. is_creator and is_admin are 1 when true. The title is the list section the
 * member is shown under; it is set by the screen, not read from JSON.
 */
public class Member {
    private String userId;
    private String userName;
    private String userAvatar;
    private int is_creator;
    private int is_admin;
    private String title;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getIs_creator() {
        return is_creator;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the "members" array of the class info. Returns null when it is missing or empty.
     */
    public static List<Member> memberListFormJSONObject(JSONObject info) {
        List<Member> members = null;
        JSONArray jsonArray = info.getJSONArray("members");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            members = new ArrayList<Member>(jsonArray.size());
            for (Object item : jsonArray) {
                JSONObject jsonObject = (JSONObject) item;
                Member member = new Member();
                member.userId = jsonObject.getString("userId");
                member.userName = jsonObject.getString("userName");
                member.userAvatar = jsonObject.getString("userAvatar");
                member.is_creator = jsonObject.getIntValue("is_creator");
                member.is_admin = jsonObject.getIntValue("is_admin");
                members.add(member);
            }
        }
        return members;
    }
}
