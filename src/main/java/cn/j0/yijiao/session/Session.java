/*
 * Keeps the current user, the user who was logged out while offline, and a home menu per user in
 * SharedPreferences. Each value is Java-serialized, Base64-encoded and stored as a string; read
 * reverses this. Both users are loaded once when the Session is built and then served from fields,
 * while the menu is read from storage on every call. Setters update the field first and then
 * storage, and a null value removes the key.
 */
package cn.j0.yijiao.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.dao.bean.HomeItem;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.utils.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话：当前用户、离线退出的用户和主页菜单，保存在 SharedPreferences 中，重启后仍在。
 * The users are read once per application instance and then kept in memory, so every caller
 * shares the same User object. The menu is stored per user (by uuid).
 */
public class Session {
    private static final String PREFS_NAME = "session";
    private static final String KEY_CURRENT_USER = "currentUser";
    private static final String KEY_LOGOUT_OFFLINE_USER = "logoutOfflineUser";
    private static final String KEY_MAIN_MENU_LIST = "mainMenuList_";

    /**
     * Bound to the application object it was built with; getInstance replaces it when that object
     * changes.
     */
    private static Session instance;

    private final Context context;
    private final SharedPreferences preferences;
    private User currentUser;
    private User logoutOfflineUser;

    private Session(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only place the stored users are read; later changes go through the save methods, which
        // keep field and storage together.
        currentUser = (User) read(KEY_CURRENT_USER);
        logoutOfflineUser = (User) read(KEY_LOGOUT_OFFLINE_USER);
    }

    /**
     * A new application instance (a new process) reads the session again from storage.
     */
    public static synchronized Session getInstance() {
        BaseApplication application = BaseApplication.getInstance();
        // After a process restart BaseApplication hands out a new application object, so the
        // mismatch forces a fresh Session that reloads both users from storage.
        if (instance == null || instance.context != application) {
            instance = new Session(application);
        }
        return instance;
    }

    /**
     * null when nobody is logged in.
     */
    public User getCurrentUser() {
        return currentUser;
    }

    public void saveUser(User user) {
        currentUser = user;
        write(KEY_CURRENT_USER, user);
    }

    public void updateUser(User user) {
        saveUser(user);
    }

    public void deleteUser(User user) {
        currentUser = null;
        // Writing null removes the key, so a later Session reads no current user.
        write(KEY_CURRENT_USER, null);
    }

    public User getLogoutOfflineUser() {
        return logoutOfflineUser;
    }

    public void saveLogoutOfflineUser(User user) {
        logoutOfflineUser = user;
        write(KEY_LOGOUT_OFFLINE_USER, user);
    }

    /**
     * The current user's menu, null until it is set.
     */
    @SuppressWarnings("unchecked")
    public List<HomeItem> getMainMenuList() {
        return (List<HomeItem>) read(mainMenuKey());
    }

    public void setMainMenuList(List<HomeItem> mainMenuList) {
        // Copied into an ArrayList, which Java serialization can write; every HomeItem in it must
        // be Serializable as well, or write logs the failure and keeps the stored menu unchanged.
        write(mainMenuKey(), mainMenuList == null ? null : new ArrayList<HomeItem>(mainMenuList));
    }

    private String mainMenuKey() {
        // For a user with uuid "u1" the key is "mainMenuList_u1"; when nobody is logged in only
        // the prefix is used.
        return KEY_MAIN_MENU_LIST + (currentUser == null ? "" : currentUser.getUuid());
    }

    private Object read(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // Base64.DEFAULT matches the flag used by write. Bad Base64, a changed class or any
            // other failure lands in the catch and reads as null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            AppLog.e("读取会话失败", e);
            return null;
        }
    }

    private void write(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                // The whole serialized object is stored as one Base64 string.
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            } catch (Exception e) {
                AppLog.e("保存会话失败", e);
                // Returning before commit leaves the previously stored value in place.
                return;
            }
        }
        // commit writes synchronously before the method returns.
        editor.commit();
    }
}
