package cn.j0.yijiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** Copies of these server tables' rows, for {@link #restore} to put back once a test is done. */
    public static Map<String, List<Object>> keep(String... tables) throws Exception {
        Map<String, List<Object>> kept = new HashMap<>();
        for (String table : tables) {
            List<Object> rows = new ArrayList<>();
            for (Object row : ReplacementServer.start().table(table)) {
                rows.add(((JSONObject) row).clone());
            }
            kept.put(table, rows);
        }
        return kept;
    }

    public static void restore(Map<String, List<Object>> kept) throws Exception {
        for (Map.Entry<String, List<Object>> table : kept.entrySet()) {
            ReplacementServer.start().table(table.getKey()).clear();
            ReplacementServer.start().table(table.getKey()).addAll(table.getValue());
        }
    }

    /** Starts a screen with the intent its caller gives. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity last asked for. */
    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen the activity last asked for, which must be of this type. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** The fragment a task detail host has mounted. */
    public static Fragment mounted(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.flytContent);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
