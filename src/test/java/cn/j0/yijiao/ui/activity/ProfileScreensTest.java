/*
 * Opens the profile-related activities directly from intents, logged in as the seeded teacher or
 * student, and checks their views, toasts, the activities they start and the server rows they
 * change. Asynchronous saves are awaited with TestSupport.idleUntil on a visible effect: a
 * recorded KVO event, a toast text or an adapter count. Tests that write server rows put the
 * seeded values back in finally blocks so later tests see the same data.
 */
package cn.j0.yijiao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.AppEvents;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.group.UnusedClassActivity;
import cn.j0.yijiao.ui.fragment.SettingFragment;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.SDCardUtil;
import stubserver.ReplacementServer;

/** Area H screens reached by their intents: edit profile, settings, closed classes, points, web views. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /**
     * Takes the next started activity off the shadow's queue and returns its class name, or null
     * if nothing was started.
     */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text from the latest toast's custom view, for hints shown through a layout holding
     * txtMessage rather than as plain toast text.
     */
    private static String topHint() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMessage)).getText().toString();
    }

    /**
     * Registers on the application's KVO and returns a list that collects the first argument of
     * each firing of the event.
     */
    private static List<Object> recordEvents(String event) {
        final List<Object> fired = new ArrayList<Object>();
        BaseApplication.getInstance().getKvo().registerObserver(event, new KVO.Observer() {
            @Override
            public void onEvent(String name, Object... args) {
                fired.add(args[0]);
            }
        });
        return fired;
    }

    @Test
    public void editProfileSavesOnlyAChangedNickname() throws Exception {
        TestSupport.logIn("teacher");
        JSONObject teacher = server.find("users", "loginName", "teacher");
        List<Object> fired = recordEvents("ModifyNickNameSuccess");
        // The points extra is shown as the points total and makes the points row visible; without
        // it, as in the student test, the row is gone.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("points", 34)).setup().get();
        try {
            assertEquals("张老师", text(setting, R.id.txtNickName));
            assertEquals("34", text(setting, R.id.txtPoints));
            setting.findViewById(R.id.llytPoints).performClick();
            assertEquals(PointHistoryActivity.class.getName(), next(setting));

            EditText field = (EditText) setting.findViewById(R.id.edtNickName);
            // A nickname of spaces only counts as empty and is refused with a hint.
            field.setText("   ");
            shadowOf(setting).clickMenuItem(R.id.action_menu);
            assertEquals(setting.getString(R.string.nickname_empty), topHint());
            // An unchanged nickname gets the success toast but no save, so no change event fires.
            field.setText("张老师");
            shadowOf(setting).clickMenuItem(R.id.action_menu);
            assertEquals(setting.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
            assertTrue(fired.isEmpty());

            // A new nickname goes to the server; the event carries the new name, and the server
            // row, the nickname view and the session's user all change to it.
            field.setText("张明老师");
            shadowOf(setting).clickMenuItem(R.id.action_menu);
            TestSupport.idleUntil(() -> !fired.isEmpty());
            assertEquals("张明老师", fired.get(0));
            assertEquals("张明老师", teacher.getString("userName"));
            assertEquals("张明老师", text(setting, R.id.txtNickName));
            assertEquals("张明老师", Session.getInstance().getCurrentUser().getUserName());
        } finally {
            teacher.put("userName", "张老师");
        }
    }

    @Test
    public void editProfileUploadsTheCroppedAvatar() throws Exception {
        TestSupport.logIn("student");
        JSONObject student = server.find("users", "loginName", "student");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without a points extra the student's points row is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.llytPoints).getVisibility());
        try {
            // The avatar row opens a dialog whose photo entry starts an image pick for a result.
            setting.findViewById(R.id.rlytAvatar).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.llytPhoto).performClick();
            Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // Returning the picked image starts a crop request for that same URI.
            shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
            assertEquals(picked, crop.getData());
            // The crop result carries a 150 by 150 bitmap under data, which is uploaded; the
            // success toast marks the end.
            Bitmap head = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));

            TestSupport.idleUntil(() -> "更换头像成功！".equals(ShadowToast.getTextOfLatestToast()));
            String url = student.getString("userAvatar");
            // The upload's file name includes the student's uuid.
            assertTrue(url, url.contains("/files/uploads/avatar-u-stu-1001-"));
            assertEquals(url, Session.getInstance().getCurrentUser().getUserAvatar());
        } finally {
            String url = student.getString("userAvatar");
            if (!url.isEmpty()) {
                // Adding 7 skips the seven characters of /files/, so a URL ending in
                // /files/uploads/avatar-x gives uploads/avatar-x under the server's file root.
                new File(ReplacementServer.FILES, url.substring(url.indexOf("/files/") + 7)).delete();
            }
            student.put("userAvatar", "");
        }
    }

    @Test
    public void settingsClearTheCacheAndOpenClosedClasses() throws Exception {
        TestSupport.logIn("teacher");
        // The container hosts whichever fragment class is named in the className extra, here the
        // settings fragment.
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("className", SettingFragment.class.getName())).setup().get();
        // A file in the camera cache directory gives the clear action something to delete.
        File cached = new File(SDCardUtil.getInstance(host).path("/J0/Task/Camera/head.png"));
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        host.findViewById(R.id.txtClear).performClick();
        assertFalse(cached.exists());
        assertEquals(host.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.txtCloseClass).performClick();
        assertEquals(UnusedClassActivity.class.getName(), next(host));
    }

    @Test
    public void closedClassReopensAndLeavesTheList() throws Exception {
        TestSupport.logIn("teacher");
        // Records recover events so the test can check exactly one fired.
        List<Object> fired = recordEvents(AppEvents.RecoverGroupSuccess);
        UnusedClassActivity closed = Robolectric.buildActivity(UnusedClassActivity.class).setup().get();
        ListView list = (ListView) closed.findViewById(R.id.listView);
        // The teacher starts with two closed classes.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("二年级二班", ((TextView) row.findViewById(R.id.txtClassName)).getText().toString());
        try {
            // Recovering the first row sets its status to 1 on the server, drops it from the list,
            // fires one event and shows the success toast.
            row.findViewById(R.id.btnRecover).performClick();
            TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
            assertEquals(1, server.find("classes", "classId", "c-201").getIntValue("status"));
            assertEquals(1, fired.size());
            assertEquals(closed.getString(R.string.recover_class_success), ShadowToast.getTextOfLatestToast());

            // A fresh screen reloads from the server and lists only the remaining class.
            UnusedClassActivity again = Robolectric.buildActivity(UnusedClassActivity.class).setup().get();
            ListView left = (ListView) again.findViewById(R.id.listView);
            TestSupport.idleUntil(() -> left.getAdapter().getCount() == 1);
            assertEquals("一年级三班", ((TextView) left.getAdapter().getView(0, null, left)
                    .findViewById(R.id.txtClassName)).getText().toString());
        } finally {
            // Status 0 puts the class back among the closed ones.
            server.find("classes", "classId", "c-201").put("status", 0);
        }
    }

    @Test
    public void studentHasNoClosedClasses() throws Exception {
        TestSupport.logIn("student");
        UnusedClassActivity closed = Robolectric.buildActivity(UnusedClassActivity.class).setup().get();
        // An empty result leaves no count change to wait for, so the test waits until the loading
        // dialog has been dismissed.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) closed.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void pointsShowTheTotalAndPageThroughTheHistory() throws Exception {
        TestSupport.logIn("teacher");
        PointHistoryActivity points = Robolectric.buildActivity(PointHistoryActivity.class).setup().get();
        ListView list = (ListView) points.findViewById(R.id.listView);
        // The first page and the total come from separate replies, so both are awaited.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 10 && text(points, R.id.txtPoints).length() > 0);
        assertEquals("我的积分：34", text(points, R.id.txtPoints));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-06 08:00", ((TextView) first.findViewById(R.id.txtDatetime)).getText().toString());
        assertEquals("+5", ((TextView) first.findViewById(R.id.txtPoint)).getText().toString());
        assertEquals(View.VISIBLE, points.findViewById(R.id.btnMore).getVisibility());

        // The next page adds two rows, fewer than the ten of the first page, and the more button
        // is then hidden.
        points.findViewById(R.id.btnMore).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.GONE, points.findViewById(R.id.btnMore).getVisibility());
    }

    @Test
    public void webViewsLoadTheirUrlOrHtml() throws Exception {
        TestSupport.logIn("teacher");
        // The rules screen loads the url extra and titles itself with the score-rule string.
        ScoreRulesActivity rules = Robolectric.buildActivity(ScoreRulesActivity.class,
                new Intent().putExtra("url", "https://www.schoolwork.example/rules.html")).setup().get();
        assertEquals("https://www.schoolwork.example/rules.html",
                shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(rules.getString(R.string.score_rule_text), rules.getSupportActionBar().getTitle());

        // The common web view renders the data extra as HTML through loadDataWithBaseURL.
        CommonWebViewActivity html = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("data", "<p>知识点：分数</p>")).setup().get();
        assertEquals("<p>知识点：分数</p>",
                shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }
}
