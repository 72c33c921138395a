/*
 * Keeps one shared LoginUtil whose activity field is the screen that login, logout and exit act
 * on. getInstance must be called with the current activity before the static methods, which reach
 * that screen through instance.activity. loginSuccess saves the user and menu list in Session and
 * moves to the stored or home screen. loginOut clears the user and push session and opens the
 * login screen. exit needs two presses to quit, using a Handler that resets a flag after two
 * seconds.
 */
package cn.j0.yijiao.utils;

import android.os.Handler;
import android.os.Message;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.PushSession;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.ui.activity.LoginActivity;

import com.igexin.sdk.PushManager;

/**
 * 登录工具类
 *
 */
public class LoginUtil {
    private static LoginUtil instance;
    private BaseActivity activity;
    private static boolean _isExit;

    /**
     * Message 0, posted by exit with a 2,000 ms delay, clears _isExit and so closes the
     * double-press window; other message codes are ignored.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    _isExit = false;
                    break;
                default:
                    break;
            }
        }

    };

    private LoginUtil() {
    }

    /**
     * Replaces activity on every call, not only at first creation, so the latest caller becomes
     * the target of later navigation.
     */
    public static LoginUtil getInstance(BaseActivity act) {
        if (instance == null) {
            synchronized (LoginUtil.class) {
                if (instance == null) {
                    instance = new LoginUtil();
                }
            }
        }
        instance.activity = act;
        return instance;
    }

    /**
     * A null user throws RuntimeException before the session is touched.
     */
    public static void loginSuccess(User user) {
        if (user == null) {
            throw new RuntimeException("登录失败, 用户不能为空");
        }
        Session session = Session.getInstance();
        User logoutUser = session.getLogoutOfflineUser();
        // 存在离线退出的用户时不登录
        if (logoutUser == null) {
            doLogin(user);
        }
    }

    private static void doLogin(User user) {
        Session session = Session.getInstance();
        session.saveUser(user);
        // 类型: 主页界面下方菜单集合
        if (session.getMainMenuList() == null) {
            // The default menu list, which depends on whether the user is a teacher, is set only
            // when Session has none, so an existing list is kept.
            session.setMainMenuList(AppUtil.getOriginalMainMenuList(user.isTeacher()));
        }
        // A target screen stored in BaseApplication wins; otherwise the home screen opens. The
        // current activity is finished either way.
        Class toActivity = BaseApplication.getInstance().getToActivity();
        if (toActivity != null) {
            instance.activity.gotoActivity(toActivity);
        } else {
            instance.activity.gotoActivity(HomeActivity.class);
        }
        instance.activity.finish();
    }

    public static void loginOut() {
        BaseApplication.getInstance().setFinishing(true);
        Session session = Session.getInstance();
        User user = session.getCurrentUser();
        PushManager.getInstance().getClientid(BaseApplication.getInstance());
        // When offline, the user is also saved as the logout-offline user, which makes
        // loginSuccess skip logging in while that user is present.
        if (!CommonUtil.isOnline(BaseApplication.getInstance().getApplicationContext())) { // 离线
            session.saveLogoutOfflineUser(user);
        }
        session.deleteUser(user);
        PushSession.getInstance().clearPushSession();
        instance.activity.gotoActivity(LoginActivity.class, R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
        // 主页上退出 不finish()
        if (!instance.activity.getClass().getName().equals(HomeActivity.class.getName())) {
            instance.activity.finish();
        }
        PushManager.getInstance().stopService(BaseApplication.getInstance());
    }

    /**
     * The first call sets _isExit, shows the hint and schedules the reset; a second call within 2
     * seconds marks the app as finishing and exits it.
     */
    public static void exit() {
        if (!_isExit) {
            _isExit = true;
            instance.activity.showToastText(R.string.exit_hint);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            BaseApplication.getInstance().setFinishing(true);
            BaseApplication.getInstance().exitApplication();
        }
    }
}
