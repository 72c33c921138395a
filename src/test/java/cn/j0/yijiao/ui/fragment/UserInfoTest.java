/*
 * Drives the user-info screen reached from the home avatar under Robolectric, against a
 * replacement server started before each test. Each test logs in a seeded account, builds
 * HomeActivity, taps the avatar, and follows every started intent into a FragmentContainerActivity
 * whose tagged fragment and views it checks. Changes made through the screens are checked in three
 * places: the server's user record read through seeded, the views, and the Session user, often
 * after a second login. Tests that change a seeded record put the original value back in a finally
 * block so the change does not outlive the test.
 */
package cn.j0.yijiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.GenericRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.ui.activity.LoginActivity;
import cn.j0.yijiao.ui.activity.group.UnusedClassActivity;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.SDCardUtil;
import stubserver.ReplacementServer;

/** Area H from Home's avatar: the user-info screen and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Kept from setUp so seeded can look up user records on the server these activities talk to.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /** Taps a view, then lets its debouncing settle as the next frame would. */
    private static void click(Activity activity, int id) {
        // The click only posts some of its work, so the main looper is idled before returning; a
        // following check on a started intent, toast or dialog then sees the click's effect.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen an activity asked for, as Android would. */
    private static FragmentContainerActivity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so successive follow calls on one
        // activity read successive launches.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the component first makes a launch of the wrong screen fail here, with a clear
        // message, instead of inside setup.
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the container through create, start and resume, so its fragment and views
        // exist before the caller inspects them.
        return Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
    }

    private static Fragment fragment(FragmentContainerActivity activity) {
        // Returns null if the container added no fragment under this tag, which makes the
        // instanceof checks in callers fail.
        return activity.getSupportFragmentManager().findFragmentByTag(FragmentContainerActivity.FRAGMENT_TAG);
    }

    private static String text(Activity activity, int id) {
        // Casts without checking, so an id that is missing or is not a TextView throws rather than
        // returning text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every test that starts on Home enters user info this way and gets back the container,
     * already checked to host UserInfoFragment.
     */
    private FragmentContainerActivity openUserInfo(HomeActivity home) {
        click(home, R.id.img_avatar);
        FragmentContainerActivity info = follow(home);
        assertTrue(fragment(info) instanceof UserInfoFragment);
        return info;
    }

    @Test
    public void homeAvatarOpensUserInfoWhoseRowsLeadOn() throws Exception {
        // The teacher account supplies the nickname and login name asserted just below.
        TestSupport.logIn("teacher");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentContainerActivity info = openUserInfo(home);
        assertEquals("张老师", text(info, R.id.txt_nick_name));
        assertEquals("teacher", text(info, R.id.txt_user_name));
        assertEquals("当前版本1.0.15", text(info, R.id.tv_current_version));

        // This row starts a plain activity rather than the container, so only the component's
        // class name is compared.
        click(info, R.id.txt_close_classes);
        assertEquals(UnusedClassActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        click(info, R.id.txt_update_log);
        FragmentContainerActivity log = follow(info);
        assertTrue(fragment(log) instanceof ChangelogFragment);
        // The changelog must begin with the same version number the user-info screen reports.
        assertTrue(text(log, R.id.txtChangelog).startsWith("1.0.15"));

        // H9: about copies the WeChat name; H10: share saves the logo and reports the cancel.
        click(info, R.id.txt_about_us);
        FragmentContainerActivity about = follow(info);
        click(about, R.id.btn_wechat);
        // The copy button must place the J0 string resource as the clipboard's first item and
        // confirm it with the copy_hiht toast.
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about.getString(R.string.J0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(about.getString(R.string.copy_hiht), ShadowToast.getTextOfLatestToast());
        click(about, R.id.btn_share);
        // Share ends in a cancel toast, yet the logo file under the SD-card path must exist
        // afterwards.
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(SDCardUtil.getInstance(about).path("/J0/Task/app_logo.png")).exists());

        // H7: the cache folders are emptied.
        File cached = new File(SDCardUtil.getInstance(info).path("/J0/Task/Cache/old.png"));
        // The cache folder may not exist yet, and Files.write throws when the parent directory is
        // missing.
        cached.getParentFile().mkdirs();
        // Any bytes will do; the check below only needs a file in the cache folder that clearing
        // has to remove.
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        click(info, R.id.txt_clear_cache);
        assertFalse(cached.exists());
        assertEquals(info.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void closedUserInfoNoLongerListensOnTheAppsEvents() throws Exception {
        // Launch starts its container through the plain activity, whose started intent is then
        // built, set up and destroyed straight away.
        TestSupport.logIn("student");
        Activity from = Robolectric.setupActivity(Activity.class);
        UserInfoFragment.launch(from);
        Robolectric.buildActivity(FragmentContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup().destroy();
        // KVO keeps its observers in a private map, so reflection is the only way to see what is
        // still registered after destroy.
        Field events = KVO.class.getDeclaredField("events");
        events.setAccessible(true);
        // Every observer list of every event is walked; a UserInfoFragment in any of them means
        // the destroyed screen stayed registered.
        for (List<KVO.Observer> observers : ((Map<String, List<KVO.Observer>>) events.get(BaseApplication.getInstance().getKvo())).values()) {
            for (KVO.Observer observer : observers) {
                assertFalse(observer instanceof UserInfoFragment);
            }
        }
    }

    /**
     * The tests both read and put fields on the record this returns, and restore any field they
     * change in a finally block.
     */
    private JSONObject seeded(String loginName) {
        return server.find("users", "loginName", loginName);
    }

    @Test
    public void nicknameChangeShowsOnUserInfoAndSurvivesLogin() throws Exception {
        TestSupport.logIn("student");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentContainerActivity info = openUserInfo(home);
        try {
            // The nickname editor opens with the current name in its field.
            click(info, R.id.layout_nickname);
            FragmentContainerActivity edit = follow(info);
            EditText field = (EditText) edit.findViewById(R.id.edtNickName);
            assertEquals("李小明", field.getText().toString());

            // A name of only spaces must be refused with the nickname_empty toast; the editor
            // stays open for the next attempt.
            field.setText("  ");
            shadowOf(edit).clickMenuItem(R.id.action_menu);
            assertEquals(edit.getString(R.string.nickname_empty), ShadowToast.getTextOfLatestToast());

            field.setText("小明同学");
            shadowOf(edit).clickMenuItem(R.id.action_menu);
            // A valid name is sent, and the editor finishing marks the save as done before the
            // three places are checked.
            TestSupport.idleUntil(() -> edit.isFinishing());
            assertEquals("小明同学", seeded("student").getString("userName"));
            assertEquals("小明同学", text(info, R.id.txt_nick_name));
            assertEquals("小明同学", Session.getInstance().getCurrentUser().getUserName());

            // The new name must come back from a fresh login, not only from the session kept in
            // memory.
            assertEquals("小明同学", loginAgain("student", "123456").getUserName());
        } finally {
            // Runs even when an assertion fails, so the student's seeded name holds for later
            // tests.
            seeded("student").put("userName", "李小明");
        }
    }

    private User loginAgain(String name, String password) throws Exception {
        // The session user is deleted first; otherwise the wait below could end at once on the
        // user left over from the earlier login.
        Session.getInstance().deleteUser(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edtUserName)).setText(name);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        // The returned user is the one the login response put into the session.
        click(login, R.id.btnLogin);
        TestSupport.idleUntil(() -> Session.getInstance().getCurrentUser() != null);
        return Session.getInstance().getCurrentUser();
    }

    /** Picks from the gallery, hands back a crop, as a user's pick would; returns the crop file. */
    private File pickAndCrop(FragmentContainerActivity info, byte[] image) throws Exception {
        // The avatar row opens a MaterialDialog list; item 1 is clicked, and the next assertion
        // confirms that it starts a gallery pick.
        click(info, R.id.layout_avatar);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image lives under the SD-card path, and mkdirs creates DCIM if it is missing.
        File picked = new File(SDCardUtil.getInstance(info).path("/DCIM/picked.png"));
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), image);
        // Returns the pick as RESULT_OK with the file's Uri, which the screen must pass on to a
        // crop request.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop request names its output file in EXTRA_OUTPUT; the test writes the image there
        // itself, as the crop screen would, before answering RESULT_OK with an empty intent.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), image);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return cropped;
    }

    @Test
    public void avatarUploadShowsOnHomeAndSurvivesLogin() throws Exception {
        // A separate student account is used so avatar changes do not touch the account the
        // nickname test edits.
        TestSupport.logIn("student2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentContainerActivity info = openUserInfo(home);
        // The upload must store exactly these bytes, compared byte for byte below.
        byte[] png = Files.readAllBytes(new File(ReplacementServer.FILES, "avatar.png").toPath());
        try {
            File cropped = pickAndCrop(info, png);
            TestSupport.idleUntil(() -> "更换头像成功！".equals(ShadowToast.getTextOfLatestToast()));
            String url = seeded("student2").getString("userAvatar");
            // The stored URL must name the student's id and end in a run of digits before .png, so
            // the exact digits are left open.
            assertTrue(url, url.matches("https://app\\.homework\\.example/files/uploads/avatar-u-stu-1002-\\d+\\.png"));
            // Adding 7 skips the seven characters of /files/, leaving a path relative to FILES; a
            // URL ending in /files/uploads/a.png gives uploads/a.png.
            File stored = new File(ReplacementServer.FILES, url.substring(url.indexOf("/files/") + 7));
            assertTrue(Arrays.equals(png, Files.readAllBytes(stored.toPath())));
            assertEquals(url, Session.getInstance().getCurrentUser().getUserAvatar());
            // The crop file is deleted once the upload succeeds; the refused-upload test checks
            // that it stays otherwise.
            assertFalse(cropped.exists());
            // Home and user info both have the served image loaded.
            TestSupport.idleUntil(() -> shows(home, url) && shows(info, url));

            // A second login must bring back the new URL, and a newly built Home must load the
            // image from it.
            assertEquals(url, loginAgain("student2", "123456").getUserAvatar());
            HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            TestSupport.idleUntil(() -> shows(again, url));
        } finally {
            String url = seeded("student2").getString("userAvatar");
            // An empty URL is skipped because indexOf returns -1 there and substring(6) of an
            // empty string would throw.
            if (!url.isEmpty()) {
                new File(ReplacementServer.FILES, url.substring(url.indexOf("/files/") + 7)).delete();
            }
            // The empty avatar is put back so the refused-upload test can expect an empty field.
            seeded("student2").put("userAvatar", "");
        }
    }

    /** Whether the avatar view's image request for this URL has completed. */
    private static boolean shows(Activity activity, String url) throws Exception {
        // Glide stores its request as the view's tag, so a missing or different tag means no image
        // is loading.
        Object request = activity.findViewById(R.id.img_avatar).getTag();
        if (!(request instanceof GenericRequest) || !((GenericRequest) request).isComplete()) {
            return false;
        }
        // The request's model is private; reflection reads it so a completed load of an older URL
        // does not count.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return url.equals(model.get(request));
    }

    @Test
    public void refusedAvatarUploadShowsTheServerMessage() throws Exception {
        // An empty byte array is picked and cropped, and the server refuses it with a message.
        TestSupport.logIn("student2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentContainerActivity info = openUserInfo(home);
        File cropped = pickAndCrop(info, new byte[0]);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("头像图片为空"));
        // After the refusal the server record keeps its empty avatar, the crop file stays on disk,
        // and the user is still logged in.
        assertEquals("", seeded("student2").getString("userAvatar"));
        assertTrue(cropped.exists());
        assertNotNull(Session.getInstance().getCurrentUser());
    }
}
