/*
 * Keeps received comment pushes as one JSON array string under one key. Saving reads the whole
 * stored list, appends the new comment and writes the full array back, so the stored order is the
 * order of saving.
 */
package cn.j0.yijiao.session;

import android.content.Context;
import android.content.SharedPreferences;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.dao.bean.push.PushComment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的评论推送，以 JSON 保存在 SharedPreferences 中，直到 clearPushSession（退出登录）。
 */
public class PushSession {
    private static final String PREFS_NAME = "push_session";
    private static final String KEY_PUSH_COMMENTS = "pushComments";

    /**
     * Created eagerly; the preferences themselves are fetched from the application on every call.
     */
    private static final PushSession instance = new PushSession();

    private PushSession() {
    }

    public static PushSession getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void savePushComment(PushComment pushComment) {
        List<PushComment> comments = getPushComment();
        comments.add(pushComment);
        // commit writes synchronously, so a getPushComment right after sees the new comment.
        getPreferences().edit().putString(KEY_PUSH_COMMENTS, JSON.toJSONString(comments)).commit();
    }

    /**
     * The stored comments in the order received; empty, never null.
     */
    public List<PushComment> getPushComment() {
        String value = getPreferences().getString(KEY_PUSH_COMMENTS, null);
        if (value == null) {
            return new ArrayList<PushComment>();
        }
        // parseArray with the class rebuilds typed PushComment objects, giving a fresh list on
        // each call that callers may change without touching storage.
        return JSON.parseArray(value, PushComment.class);
    }

    public void clearPushSession() {
        // Once the key is gone, getPushComment falls back to a new empty list.
        getPreferences().edit().remove(KEY_PUSH_COMMENTS).commit();
    }
}
