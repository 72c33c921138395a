/*
 * Drives the app's push handling under Robolectric: a payload is fed through
 * PushManager.sendMessage, the main looper is idled, and the notifications, started activities,
 * started services and broadcasts recorded by the shadows are inspected. The push and tap helpers
 * form the usual path: a payload becomes a notification whose content intent targets
 * NotificationReceiver, and firing it yields whichever activity the receiver picks, which depends
 * on whether appRuns has logged in and built a LoginActivity first. Further tests cover the badge
 * broadcast from PushIntentService, the comment store in PushSession, push rows in LocalTaskDao,
 * the WK SDK request and reply intents, the sharing login listener and the in-app notification
 * icon.
 */
package cn.j0.yijiao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.NotificationReceiver;
import cn.j0.yijiao.PushIntentService;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.LocalTaskDao;
import cn.j0.yijiao.dao.bean.push.PushComment;
import cn.j0.yijiao.session.PushSession;
import cn.j0.yijiao.ui.activity.LoginActivity;
import cn.j0.yijiao.ui.activity.SplashActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.utils.LoginUtil;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.activity.XiaoAiTaskLoginActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.jalvilio.wk.sdk.BaseReq;
import com.jalvilio.wk.sdk.BaseResp;
import com.jalvilio.wk.sdk.IWKAPI;
import com.jalvilio.wk.sdk.IWKAPIEventHandler;
import com.jalvilio.wk.sdk.SendAuth;
import com.jalvilio.wk.sdk.WKAPIFactory;

/** Area L: push payloads through the GeTui stand-in, launcher badge, local push stores, WK SDK, ShareSDK listener. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Robolectric's application; its shadow records every activity and service started and every
     * broadcast sent during the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the payload as the push SDK would and returns the notifications then posted. */
    private List<Notification> push(String payload) {
        // The push SDK delivers payloads as bytes, so the JSON is encoded as UTF-8 to keep its
        // Chinese text intact.
        PushManager.getInstance().sendMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        // Notification posting is handled through the main looper, so it must be idled before the
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds every notification posted so far in the test, so a second push adds to
        // what earlier pushes left.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification and returns the activity intent it leads to. */
    private Intent tap(Notification notification) throws Exception {
        // Firing the pending intent reaches NotificationReceiver, which starts an activity only
        // once the looper is idled.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // Drains the started-activity queue and keeps the last entry as the destination of the
        // tap; returns null if nothing was started.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            started = next;
        }
        return started;
    }

    /**
     * Logs in as the student and builds LoginActivity so the app counts as running, then clears
     * the activities that screen started so tap sees only what the notification opens.
     */
    private void appRuns() throws Exception {
        TestSupport.logIn("student");
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void taskPushTapOpensTheTaskWhenTheAppRuns() throws Exception {
        appRuns();
        // A task push yields one notification titled with the new-task heading and carrying the
        // payload's message as its text.
        List<Notification> notifications = push("{\"type\":\"task\",\"message\":\"请完成朗读\",\"task_id\":\"t-normal\"}");
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("新作业", shadowOf(notification).getContentTitle().toString());
        assertEquals("请完成朗读", shadowOf(notification).getContentText().toString());
        // The content intent goes to NotificationReceiver rather than to an activity, so the
        // destination is chosen at tap time, not when the push arrives.
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Intent started = tap(notification);
        assertEquals(TaskDetail2Activity.class.getName(), started.getComponent().getClassName());
        // The payload's task_id is passed on under TaskDetail2Activity's task-id key.
        assertEquals("t-normal", started.getStringExtra(TaskDetail2Activity.BUNDLE_KEY_TASK_ID));
    }

    @Test
    public void taskPushTapOpensTheSplashWhenTheAppDoesNotRun() throws Exception {
        // Without appRuns nobody is logged in and no activity exists, so the same tap leads to
        // SplashActivity.
        List<Notification> notifications = push("{\"type\":\"task\",\"message\":\"请完成朗读\",\"task_id\":\"t-normal\"}");
        assertEquals(1, notifications.size());
        assertEquals(SplashActivity.class.getName(), tap(notifications.get(0)).getComponent().getClassName());
    }

    @Test
    public void commentPushPostsNothing() {
        // Comment pushes post no notification at all.
        assertTrue(push("{\"type\":\"comment\",\"message\":\"写得好\",\"task_id\":\"t-normal\"}").isEmpty());
    }

    @Test
    public void otherPushOpensTheDetailWhenTheAppRunsAndTheSplashWhenNot() throws Exception {
        // First, with the app not running, a notice tap leads to the splash screen.
        List<Notification> notifications = push("{\"type\":\"notice\",\"message\":\"放假通知\"}");
        assertEquals(SplashActivity.class.getName(), tap(notifications.get(0)).getComponent().getClassName());

        appRuns();
        notifications = push("{\"type\":\"notice\",\"message\":\"放假通知\"}");
        // The running app shows its own ongoing notification (id 1) beside the earlier one.
        Notification ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(ongoing);
        // Tapping the ongoing notification once the app runs opens the task detail screen.
        assertEquals(TaskDetail2Activity.class.getName(), tap(ongoing).getComponent().getClassName());
    }

    @Test
    public void clientIdFromThePushSdkReachesTheApplication() {
        // The client id arrives through the main looper, so idling first lets it reach
        // BaseApplication before the two are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushManager.getInstance().getClientid(app), BaseApplication.getInstance().getClientid());
    }

    @Test
    public void badgePushSetsTheLauncherBadge() {
        // The looper is not idled here; the payload is followed to the service intent the SDK
        // starts instead.
        PushManager.getInstance().sendMessage(app, "{\"badge\":5}".getBytes(StandardCharsets.UTF_8));
        Intent delivered = null;
        // Keeps the last started service, which must be PushIntentService with the payload extras.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            delivered = next;
        }
        assertEquals(PushIntentService.class.getName(), delivered.getComponent().getClassName());
        // The service is built from that exact intent so it reads the same payload;
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        Robolectric.buildService(PushIntentService.class, delivered).create().startCommand(0, 1);
        // Advances the main looper by 666 ms, running any work the service posted or scheduled
        // within that span before broadcasts are read.
        ShadowLooper.idleMainLooper(666, TimeUnit.MILLISECONDS);
        Intent badge = null;
        // Keeps the last badge-update broadcast; its badge_count extra must be the 5 from the
        // payload.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(broadcast.getAction())) {
                badge = broadcast;
            }
        }
        assertEquals(5, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void aPushWithoutABadgeOrInPlainTextSetsNone() {
        // Two payloads, a JSON object with no badge key and plain text that is not JSON, are fed
        // straight to the service with the extras the SDK would set: CMD_ACTION of GET_MSG_DATA
        // and the payload bytes.
        for (String payload : new String[]{"{\"type\":\"notice\"}", "收到一条透传测试消息"}) {
            Robolectric.buildService(PushIntentService.class, new Intent(app, PushIntentService.class)
                    .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                    .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))).create().startCommand(0, 1);
        }
        // The plain text also goes through the SDK path so both delivery routes are covered.
        PushManager.getInstance().sendMessage(app, "收到一条透传测试消息".getBytes(StandardCharsets.UTF_8));
        ShadowLooper.idleMainLooper(666, TimeUnit.MILLISECONDS);
        // No broadcast of the badge-update action may appear, whichever route or payload was used.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            assertNotEquals("android.intent.action.BADGE_COUNT_UPDATE", broadcast.getAction());
        }
    }

    @Test
    public void pushCommentsAreKeptUntilLogout() throws Exception {
        TestSupport.logIn("student");
        JSONObject data = JSONObject.parseObject("{\"type\":\"comment\",\"message\":\"写得好\",\"task_id\":\"t-normal\",\"task_name\":\"朗读\"}");
        // Saving the same comment twice keeps two entries, so the store does not merge duplicates.
        PushSession.getInstance().savePushComment(PushComment.pushCommentFormJSONObject(data));
        PushSession.getInstance().savePushComment(PushComment.pushCommentFormJSONObject(data));
        assertEquals(2, PushSession.getInstance().getPushComment().size());
        assertEquals("写得好", PushSession.getInstance().getPushComment().get(1).getMessage());

        // LoginUtil is first given a live activity; loginOut must then empty the stored push
        // comments.
        LoginUtil.getInstance(Robolectric.buildActivity(LoginActivity.class).setup().get());
        LoginUtil.loginOut();
        assertTrue(PushSession.getInstance().getPushComment().isEmpty());
    }

    @Test
    public void commentNotificationsNameTheTaskAndCountTasksAndMentions() throws Exception {
        TestSupport.logIn("student");
        String push = "{\"type\":\"comment\",\"message\":\"%s\",\"task_id\":\"%s\",\"task_name\":\"%s\"}";
        // A single plain comment yields the task name as title and the message itself as text.
        String[] one = PushComment.getNotificationInfo(JSONObject.parseObject(String.format(push, "写得好", "t-normal", "朗读")));
        assertEquals("朗读|写得好", one[0] + "|" + one[1]);
        // Counts carry across calls: after a plain comment and an @-mention on the same task, the
        // text switches to a summary of one comment and one mention.
        String[] two = PushComment.getNotificationInfo(JSONObject.parseObject(String.format(push, "@李小明 再读一遍", "t-normal", "朗读")));
        assertEquals("朗读|1条评论, 1条@信息", two[0] + "|" + two[1]);
        // A third, plain comment on a second task makes two tasks, two comments (calls one and
        // three) and one mention (call two), and the title changes to the task count.
        String[] three = PushComment.getNotificationInfo(JSONObject.parseObject(String.format(push, "好", "t-7", "试卷")));
        assertEquals("您收到2个作业的通知|2条评论, 1条@信息", three[0] + "|" + three[1]);
    }

    @Test
    public void localTaskDaoKeepsPushMessages() {
        LocalTaskDao.getInstance().insertPushMsg(7, "{\"type\":\"task\"}");
        LocalTaskDao.getInstance().insertPushMsg(8, "{\"type\":\"notice\"}");
        // Rows come back as maps keyed taskId, data and create_date, filtered by the task id given
        // as a string.
        List rows = LocalTaskDao.getInstance().getPushMsg("7");
        assertEquals(1, rows.size());
        Map row = (Map) rows.get(0);
        assertEquals(7, row.get("taskId"));
        assertEquals("{\"type\":\"task\"}", row.get("data"));
        assertNotNull(row.get("create_date"));
        // A null id returns every row, and other rows may already exist in the database, hence at
        // least two rather than exactly two.
        assertTrue(LocalTaskDao.getInstance().getPushMsg(null).size() >= 2);

        // A transaction begun inside another joins it and leaves the outer one to commit.
        final LocalTaskDao dao = LocalTaskDao.getInstance();
        dao.doInTransaction(() -> {
            dao.insertPushMsg(9, "outer");
            dao.doInTransaction(() -> dao.insertPushMsg(9, "inner"));
        });
        // Both inner and outer inserts are committed together, so task 9 has two rows.
        assertEquals(2, dao.getPushMsg("9").size());
    }

    @Test
    public void wkSdkSendsTheRequestIntentAndHandsTheReplyToTheHandler() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The API is bound to this activity and app id; sendReq starts a view intent whose URI
        // carries that id.
        IWKAPI api = WKAPIFactory.createWKAPI(activity, "wk-app-1");
        // A minimal request: checkArgs returning true lets sendReq proceed, type 1 is the command
        // type and it adds no parameters.
        BaseReq req = new BaseReq() {
            public boolean checkArgs() {
                return true;
            }

            public int getType() {
                return 1;
            }

            public String toParams() {
                return "";
            }
        };
        // The transaction string travels in its own extra so the reply can be matched to the
        // request.
        req.transaction = "tx-1";
        assertTrue(api.sendReq(req));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("wk://?appId=wk-app-1", sent.getDataString());
        assertEquals("tx-1", sent.getStringExtra("_wkapi_basereq_transaction"));

        final BaseResp[] received = new BaseResp[1];
        // The reply mimics what the other app sends back: command type 1 makes handleIntent build
        // a SendAuth.Resp, and the transaction and openId extras become the response's fields.
        Intent reply = new Intent().putExtra("wk_command_type", 1)
                .putExtra("_wkapi_baseresp_transaction", "tx-1").putExtra("_wkapi_baseresp_openId", "open-9");
        assertTrue(api.handleIntent(reply, new IWKAPIEventHandler() {
            public void onReq(BaseReq req) {
            }

            public void onResp(BaseResp resp) {
                received[0] = resp;
            }
        }));
        assertTrue(received[0] instanceof SendAuth.Resp);
        assertEquals("tx-1", received[0].transaction);
        assertEquals("open-9", received[0].openId);
    }

    @Test
    public void shareSdkUserInfoRunsThroughTheLoginListener() {
        XiaoAiTaskLoginActivity login = Robolectric.buildActivity(XiaoAiTaskLoginActivity.class).setup().get();
        HashMap<String, Object> res = new HashMap<String, Object>();
        // The user-info map holds the nickname and avatar keys the QQ platform returns for a
        // user-info action.
        res.put("nickname", "小明");
        res.put("figureurl_qq_2", "https://app.school.example/files/book_cover1.png");
        login.onComplete(ShareSDK.getPlatform("QQ"), Platform.ACTION_USER_INFOR, res);
        // The failure toast is posted to the main looper, so it is idled before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in platform has no authorised user id, so the listener stops at its failure toast.
        assertEquals(login.getString(R.string.get_user_message_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inAppNotificationCarriesTheAppIcon() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.showNotificationInApp();
        // showNotificationInApp posts under id 0, and its small icon must be the launcher
        // drawable.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(R.drawable.ic_launcher_j0task, posted.getSmallIcon().getResId());
    }
}
