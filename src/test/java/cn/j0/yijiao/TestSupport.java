package cn.j0.yijiao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.utils.AppUtil;
import stubserver.ReplacementServer;

/** The one helper of the tests and the start: server, seeded log-in, waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the replacement server (once per process) and grants what a user would grant. */
    public static ReplacementServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // ButterKnife turns bound clicks back on through a posted runnable; one dropped when an
        // earlier test ended would leave every bound click ignored.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        return ReplacementServer.start();
    }

    /** Stores the seeded user with this login name and its menu, as a login would. */
    public static User logIn(String loginName) throws Exception {
        JSONObject seeded = null;
        for (Object row : startServer().getState().getJSONArray("users")) {
            if (loginName.equals(((JSONObject) row).getString("loginName"))) {
                seeded = (JSONObject) row;
            }
        }
        User user = User.getUserFromJsonObject(seeded);
        Session.getInstance().saveUser(user);
        Session.getInstance().setMainMenuList(AppUtil.getOriginalMainMenuList(user.isTeacher()));
        return user;
    }

    /** Runs the main looper until the condition holds (requests finish on other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
