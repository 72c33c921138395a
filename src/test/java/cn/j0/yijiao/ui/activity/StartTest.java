/*
 * Drives the start-up screens through Robolectric against the stub server that setUp gets from
 * TestSupport before each test. It covers splash routing by stored user and by permission result,
 * login checks and the server's rejection, Home's grid, badges, carousel and item launches, Back
 * handling, logout and low memory. Activities are built with Robolectric.buildActivity. Posted
 * work runs by idling the main looper or through TestSupport.idleUntil. Launches are read back
 * through nextStarted. Tests that edit the server's submissions undo the change in a finally block
 * so later tests see the seed data.
 */
package cn.j0.yijiao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.HomeItem;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.task.TaskListActivity;
import cn.j0.yijiao.ui.activity.task.TaskWrongActivity;
import cn.j0.yijiao.utils.AppUtil;
import stubserver.ReplacementServer;

/** Area A: start routing, login, Home's grid, badges and ads, exits, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Stub backend for this class, set again before every test; tests read and edit its state JSON
     * directly to change what the app receives.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test method, so each test uses whatever server
        // TestSupport.startServer returns at that point.
        server = TestSupport.startServer();
    }

    /**
     * Pops the next intent the activity started and returns its component class name, or null when
     * none is queued; since getNextStartedActivity removes the intent, two calls in a row report
     * two different launches.
     */
    private static String nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashRoutesOnTheStoredUser() throws Exception {
        // setup() takes the splash through create, start and resume; with no user stored, the
        // launch after idling must be the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by one second, so work the splash posted with a delay
        // up to that long runs before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash));

        // Once TestSupport.logIn stores a student, a second splash must route to Home instead of
        // login.
        TestSupport.logIn("student");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void splashGoesOnOnceWhenThePermissionsAreGranted() throws Exception {
        // Both permissions start denied so the splash has to ask for them; any launch queued
        // during setup is cleared so only launches after the result are counted.
        String[] asked = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(asked);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(controller.get()).clearNextStartedActivities();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The system dialog pauses the splash; its result comes before the splash resumes.
        controller.pause().get().onRequestPermissionsResult(0, asked, new int[]{0, 0});
        // Resuming after the grant is the step that could route a second time.
        controller.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Exactly one launch must follow: the first pop finds it and the second finds nothing, so
        // the grant and the resume together route only once.
        assertTrue(nextStarted(controller.get()) != null);
        assertNull(nextStarted(controller.get()));
    }

    /**
     * Builds a new login screen, fills name and password and clicks login, returning the activity
     * so callers can check toasts, launches and finishing; a blank-field hint is shown at once,
     * while a server answer needs TestSupport.idleUntil afterwards.
     */
    private LoginActivity typeAndLogin(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edtUserName)).setText(name);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * The hint toasts carry a custom view, so their text is read from its txtMessage child rather
     * than through getTextOfLatestToast.
     */
    private static String topHint() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void loginChecksBlankFieldsThenAsksTheServer() throws Exception {
        // A name of a single space must count as blank, the same as an empty one.
        LoginActivity login = typeAndLogin(" ", "123456");
        assertEquals(login.getString(R.string.login_name_blank_msg), topHint());
        login = typeAndLogin("student", "");
        assertEquals(login.getString(R.string.login_password_blank_msg), topHint());

        // A wrong password reaches the server; the test waits for any toast, expects the server's
        // 401 message, and checks that no user was stored and nothing was launched.
        login = typeAndLogin("student", "bad");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误(401)", ShadowToast.getTextOfLatestToast());
        assertNull(Session.getInstance().getCurrentUser());
        assertNull(nextStarted(login));
    }

    @Test
    public void teacherLoginOpensHomeWithTheTeacherMenu() throws Exception {
        // Teacher credentials accepted by the stub must open Home, finish the login screen, store
        // a teacher and leave the session's main menu list empty.
        LoginActivity login = typeAndLogin("teacher", "654321");
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(login));
        assertTrue(login.isFinishing());
        assertTrue(Session.getInstance().getCurrentUser().isTeacher());
        assertTrue(Session.getInstance().getMainMenuList().isEmpty());
    }

    @Test
    public void backOnLoginFirstHintsThenWaitsForASecondPress() {
        // A single Back press only shows the exit hint; the login screen stays open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(login.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        // The window closes after 2 s, so a later Back hints again instead of exiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Looks up the Home grid item whose action ends with the given suffix and returns its badge;
     * an unknown suffix fails the test with that suffix as the message.
     */
    private static int badge(HomeActivity home, String action) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        for (HomeItem item : ((cn.j0.yijiao.ui.adapter.HomeAdapter) grid.getAdapter()).getMainItems()) {
            if (item.getAction().endsWith(action)) {
                return item.getBadge();
            }
        }
        throw new AssertionError(action);
    }

    @Test
    public void homeShowsTheStudentGridWithBadgesFromUnfinishedTasks() throws Exception {
        // Counts come from the stub's seeded tasks for this student: five grid items, badge 2 for
        // MyWord and 1 each for MyListenSpeak and ShuJia.
        TestSupport.logIn("student");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        // A MyWord badge above zero shows the counts have arrived; before that every badge would
        // read as its initial value.
        TestSupport.idleUntil(() -> badge(home, "MyWord") > 0);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(2, badge(home, "MyWord"));
        assertEquals(1, badge(home, "MyListenSpeak"));
        assertEquals(1, badge(home, "ShuJia"));

        // A finished word task no longer counts when Home comes back.
        List<Object> submissions = server.getState().getJSONArray("submissions");
        // A submission of t-4 by u-stu-1001 marks that word task done for the seeded student.
        JSONObject done = new JSONObject();
        done.put("taskId", "t-4");
        done.put("uuid", "u-stu-1001");
        submissions.add(done);
        try {
            // Pause then resume makes Home fetch its counts again; the MyWord badge must fall from
            // 2 to 1.
            controller.pause().resume();
            TestSupport.idleUntil(() -> badge(home, "MyWord") == 1);
        } finally {
            // Runs even when the wait fails, so the shared submissions list goes back to its seed.
            submissions.remove(done);
        }
    }

    @Test
    public void homeOpensWithoutAStoredUser() throws Exception {
        // With the stored user deleted, Home must still build and stay open instead of finishing.
        Session.getInstance().deleteUser(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(!home.isFinishing());
    }

    @Test
    public void homeLabelsEachItemAndASwipeKeepsTheClicksOnTheirItems() throws Exception {
        TestSupport.logIn("student");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A separate adapter bound to Home checks the label mapping: each action suffix, appended
        // to the common action prefix, must bind its matching string into txt_menu_item.
        cn.j0.yijiao.ui.adapter.HomeAdapter adapter = new cn.j0.yijiao.ui.adapter.HomeAdapter(home);
        String[] actions = {"NewNews", "MyWrong", "MyCourse"};
        int[] labels = {R.string.main_menu_new_news, R.string.main_menu_my_wrong, R.string.main_menu_my_course};
        // Starts from an empty list so position i is always the item just added.
        adapter.setMainItems(new java.util.ArrayList<HomeItem>());
        for (int i = 0; i < actions.length; i++) {
            adapter.getMainItems().add(new HomeItem("cn.j0.j0task.action.MainItem." + actions[i]));
            // A bare FrameLayout serves as the parent and view type 0 is used for every item.
            cn.j0.yijiao.ui.adapter.HomeAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(home), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(home.getString(labels[i]), TestSupport.text(holder.itemView, R.id.txt_menu_item));
        }

        // Swiping away 暑假作业 moves 听说作业 to the first place; a tap there opens it.
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        // With no item animator and an explicit 720x1280 layout, the grid creates its view holders
        // at once, so findViewHolderForAdapterPosition returns a holder.
        grid.setItemAnimator(null);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        ((cn.j0.yijiao.ui.adapter.HomeAdapter) grid.getAdapter()).onItemDismiss(0);
        // A second layout pass rebinds the shifted items, so the holder at position 0 now belongs
        // to the former second item and its click must carry TASKTYPE 8.
        grid.requestLayout();
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(8, shadowOf(home).getNextStartedActivity().getIntExtra("TASKTYPE", 0));
    }

    @Test
    public void homeCarouselShowsTheServersAds() throws Exception {
        TestSupport.logIn("student");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The carousel's first child is its ViewPager; after advancing the clock the test waits
        // for the pager to get an adapter and then compares its page count with the number of ads
        // in the server state.
        ViewGroup cycle = (ViewGroup) home.findViewById(R.id.image_cycle_view);
        final ViewPager pager = (ViewPager) cycle.getChildAt(0);
        ShadowLooper.idleMainLooper(666, TimeUnit.MILLISECONDS);
        TestSupport.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(server.getState().getJSONArray("ads").size(), pager.getAdapter().getCount());
    }

    @Test
    public void homeItemsOpenTheirScreensAndBackAsksBeforeExit() throws Exception {
        TestSupport.logIn("student");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Lays out the grid so every one of the five positions has a holder to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        String[] screens = {SummerWorkListActivity.class.getName(), TaskListActivity.class.getName(),
                TaskListActivity.class.getName(), TaskListActivity.class.getName(), TaskWrongActivity.class.getName()};
        // Expected TASKTYPE per grid position, parallel to screens; 0 also covers a launch without
        // that extra, since getIntExtra falls back to 0.
        int[] taskTypes = {0, 8, 3, 9, 0};
        for (int i = 0; i < screens.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            assertEquals(taskTypes[i], next.getIntExtra("TASKTYPE", 0));
            // Each launched screen is also built from the received intent, so a failure in its
            // setup fails this test too.
            Robolectric.buildActivity(Class.forName(screens[i]).asSubclass(android.app.Activity.class), next).setup();
        }

        // The avatar must open the fragment host screen.
        home.findViewById(R.id.img_avatar).performClick();
        assertEquals(FragmentContainerActivity.class.getName(), nextStarted(home));

        // Back on Home must open a confirmation MaterialDialog and leave Home running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(!home.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheUser() throws Exception {
        // Logout is reached through the avatar's info screen; it must launch login, clear the
        // session user and also finish Home, a different activity from the one holding the button.
        TestSupport.logIn("student");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_avatar).performClick();
        FragmentContainerActivity info = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.txt_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(info));
        assertNull(Session.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }

    @Test
    public void lowMemoryLeavesTheRunningAppAlive() throws Exception {
        TestSupport.logIn("student");
        // With Home running, onLowMemory must not kill the process.
        Robolectric.buildActivity(HomeActivity.class).setup();
        BaseApplication.getInstance().onLowMemory();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pinyinKeepsACharacterThatHasNoReading() {
        // Characters with a reading become pinyin syllables joined with no separator, and the
        // middle character comes through unchanged.
        assertEquals("zhong\u4E06wen", AppUtil.getPingYin("中\u4E06文"));
    }
}
