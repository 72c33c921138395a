/*
 * Wraps the badge list of a reply and is built by fastjson binding rather than by hand-written
 * field reads.
 */
package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class BadgeInfoResponse extends BaseResponse {
    private List<BadgeInfo> badgeInfo;

    public List<BadgeInfo> getBadgeInfo() {
        return badgeInfo;
    }

    public void setBadgeInfo(List<BadgeInfo> badgeInfo) {
        this.badgeInfo = badgeInfo;
    }

    /**
     * Turns the object back into a JSON string and binds it to this class, so the badgeInfo key
     * fills the list through setBadgeInfo. Any exception, including the NullPointerException from
     * a null argument, is printed and replaced by an empty response, so this never returns null.
     */
    public static BadgeInfoResponse getBadgeInfoResponse(JSONObject object) {
        BadgeInfoResponse badgeInfoResponse;
        try {
            badgeInfoResponse = JSONObject.parseObject(object.toJSONString(), BadgeInfoResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            badgeInfoResponse = new BadgeInfoResponse();
        }
        return badgeInfoResponse;
    }
}
