/*
 * Covers the message inbox, message detail, recipient picking and sending under Robolectric
 * against a replacement server started before each test. Tests log in, build MessageActivity and
 * wait through inbox until the list shows the expected number of rows, then check row views built
 * from the adapter or click rows and menu items. Server records are read through message, and any
 * readFlag or message array the test changes is restored in a finally block. One test holds the
 * server state's lock while it taps the next page's loading row.
 */
package cn.j0.yijiao.ui.message;

import static cn.j0.yijiao.TestSupport.follow;
import static cn.j0.yijiao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.j0.yijiao.AppEvents;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.ui.activity.message.MessageActivity;
import cn.j0.yijiao.ui.activity.message.MessageDetailActivity;
import cn.j0.yijiao.ui.activity.message.SelectRecipientsActivity;
import cn.j0.yijiao.utils.KVO;
import stubserver.ReplacementServer;

/** Area J: inbox (J9), message detail (J10), recipients and sending (J11). */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Read through message and find for records, and directly when a test adds, counts or removes
     * messages.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    private static View row(ListView listView, int position) {
        // Builds a new row view from the adapter, not attached to the list, so rows off screen can
        // be checked too.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static void click(ListView listView, int position) {
        // performItemClick is passed the position as the id, so the list's item click listener
        // runs as for a real pick.
        listView.performItemClick(row(listView, position), position, position);
    }

    /** The inbox of the logged-in user once its first page is shown. */
    private static ListView inbox(MessageActivity activity, int rows) throws Exception {
        final ListView listView = (ListView) activity.findViewById(R.id.listView);
        // The first page loads later, so the wait lasts until the adapter exists and holds exactly
        // this number of rows.
        TestSupport.idleUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == rows);
        return listView;
    }

    private JSONObject message(int id) {
        // messageId is an int in the server records, so the lookup is by number.
        return server.find("messages", "messageId", id);
    }

    @Test
    public void inboxOpensTheDetailWhichTheServerMarksRead() throws Exception {
        TestSupport.logIn("student");
        try {
            ListView listView = inbox(Robolectric.buildActivity(MessageActivity.class).setup().get(), 3);
            View newest = row(listView, 0);
            assertEquals("作业提醒", text(newest, R.id.txtTheme));
            assertEquals("张老师", text(newest, R.id.txtName));
            // The newest message shows the unread marker, and the third row, already read, does
            // not.
            assertEquals(View.VISIBLE, newest.findViewById(R.id.imgViewReadFlag).getVisibility());
            assertEquals(View.GONE, row(listView, 2).findViewById(R.id.imgViewReadFlag).getVisibility());

            click(listView, 0);
            MessageDetailActivity detail = follow((Activity) listView.getContext(), MessageDetailActivity.class);
            // Opening the first row's detail must make the server set readFlag 1 on message 2, the
            // message that row shows.
            TestSupport.idleUntil(() -> message(2).getIntValue("readFlag") == 1);
            assertEquals("作业提醒", ((TextView) detail.findViewById(R.id.txtTheme)).getText().toString());
            assertEquals("朗读课文第一课还没有完成，请尽快提交。",
                    ((TextView) detail.findViewById(R.id.txtContent)).getText().toString());

            // Opened again, the inbox shows it read.
            listView = inbox(Robolectric.buildActivity(MessageActivity.class).setup().get(), 3);
            // A newly built inbox reads the flag from the server again, so the first row now has
            // no unread marker.
            assertEquals(View.GONE, row(listView, 0).findViewById(R.id.imgViewReadFlag).getVisibility());
        } finally {
            // Message 2 is put back to unread so the first inbox test's expectations hold for
            // later tests.
            message(2).put("readFlag", 0);
        }
    }

    @Test
    public void markAllAsReadFromTheMenu() throws Exception {
        TestSupport.logIn("student");
        final List<String> fired = new ArrayList<String>();
        // The observer only records event names; registering it on noNewMsg gives the test a point
        // to wait for after marking all read.
        KVO.Observer observer = new KVO.Observer() {
            @Override
            public void onEvent(String event, Object... args) {
                fired.add(event);
            }
        };
        BaseApplication.getInstance().getKvo().registerObserver(AppEvents.noNewMsg, observer);
        try {
            MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
            final ListView listView = inbox(activity, 3);
            shadowOf(activity).clickMenuItem(R.id.action_mark_all_read);
            TestSupport.idleUntil(() -> !fired.isEmpty());
            // Messages 1 and 2 become read, while message 4 keeps readFlag 0.
            assertEquals(1, message(1).getIntValue("readFlag"));
            assertEquals(1, message(2).getIntValue("readFlag"));
            assertEquals(0, message(4).getIntValue("readFlag"));
            assertEquals(View.GONE, row(listView, 0).findViewById(R.id.imgViewReadFlag).getVisibility());
        } finally {
            // The observer is removed from the application's KVO in finally so it does not outlive
            // the test.
            BaseApplication.getInstance().getKvo().removeObserver(AppEvents.noNewMsg, observer);
            message(1).put("readFlag", 0);
            message(2).put("readFlag", 0);
        }
    }

    private static SelectRecipientsActivity recipients(MessageActivity inbox) throws Exception {
        // The new-message menu item opens the recipient picker, which is returned once its list
        // has an adapter.
        shadowOf(inbox).clickMenuItem(R.id.action_new_message);
        SelectRecipientsActivity select = follow(inbox, SelectRecipientsActivity.class);
        final ListView listView = (ListView) select.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter() != null);
        return select;
    }

    /** The row that shows this class or student name. */
    private static int position(ListView listView, String name) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = row(listView, i);
            // A row matches on either its class-name or its nickname text, so one search covers
            // class rows and student rows.
            if (name.equals(text(row, R.id.txtClassName)) || name.equals(text(row, R.id.txtNickName))) {
                return i;
            }
        }
        // Throws with the missing name when no row matches, failing the test with that name as its
        // message.
        throw new AssertionError(name);
    }

    @Test
    public void teacherPicksAClassAndSendsAndTheStudentsInboxHoldsIt() throws Exception {
        TestSupport.logIn("teacher");
        // The count before sending is kept so the check below and the cleanup in finally both work
        // from it.
        JSONArray messages = server.getState().getJSONArray("messages");
        int before = messages.size();
        try {
            MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
            SelectRecipientsActivity select = recipients(inbox);
            ListView listView = (ListView) select.findViewById(R.id.listView);
            // Class rows are followed by their students; picking a class ticks them all.
            int clazz = position(listView, "三年级一班");
            // The class row is followed directly by its student rows.
            assertEquals(clazz + 1, position(listView, "李小明"));
            click(listView, clazz);
            // Picking the class must tick its other student as well, shown by that row's select
            // icon.
            assertEquals(View.VISIBLE, row(listView, position(listView, "王芳")).findViewById(R.id.imgViewSelect).getVisibility());
            // Finishing the selection opens the send dialog, whose title and content are filled in
            // before the positive button sends.
            shadowOf(select).clickMenuItem(R.id.action_menu);

            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.getCustomView().findViewById(R.id.edtTitle)).setText("运动会通知");
            ((EditText) dialog.getCustomView().findViewById(R.id.edtContent)).setText("周六上午举行运动会。");
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            TestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
            // Sending to the class adds two records to the server's messages array.
            assertEquals(before + 2, messages.size());

            TestSupport.logIn("student");
            // The student's inbox now holds four rows, with the new message first, from the sender
            // and unread.
            View newest = row(inbox(Robolectric.buildActivity(MessageActivity.class).setup().get(), 4), 0);
            assertEquals("运动会通知", text(newest, R.id.txtTheme));
            assertEquals("张老师", text(newest, R.id.txtName));
            assertEquals(View.VISIBLE, newest.findViewById(R.id.imgViewReadFlag).getVisibility());
        } finally {
            // Trailing records are removed until the array is back to its earlier size, which
            // drops exactly what the send appended.
            while (messages.size() > before) {
                messages.remove(messages.size() - 1);
            }
        }
    }

    @Test
    public void finishWithoutRecipientsOrWithOnlyAnEmptyClassIsRefused() throws Exception {
        TestSupport.logIn("teacher");
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        SelectRecipientsActivity select = recipients(inbox);
        // Finishing with nothing ticked must give only a toast.
        shadowOf(select).clickMenuItem(R.id.action_menu);
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());

        ListView listView = (ListView) select.findViewById(R.id.listView);
        // This class has no members, so picking it still leaves no one to send to and gives a
        // different toast.
        click(listView, position(listView, "兴趣小组"));
        shadowOf(select).clickMenuItem(R.id.action_menu);
        assertEquals("该班级没有成员", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the inbox's send dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A finger's tap on the row shown at this position, then the frames that follow. */
    private static void tap(ListView listView, int position) {
        // getChildAt indexes the rows on screen, so the first visible position is subtracted; with
        // position 20 and the first visible row at 5, child 15 is tapped.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        // The touch lands at the row's vertical middle and 10 pixels from the left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        // A real down and up pair goes through the list's own touch handling, unlike
        // performItemClick.
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // A second of idle time lets the tap's delayed click and any launch it causes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTapOnTheNextPagesLoadingRowDoesNothing() throws Exception {
        TestSupport.logIn("student");
        Map<String, List<Object>> kept = TestSupport.keep("messages");
        try {
            // Twenty copies of message 3 with ids 100 to 119 bring the student's messages to 23,
            // more than the first page of 20 shows.
            for (int i = 0; i < 20; i++) {
                server.table("messages").add(((JSONObject) message(3).clone()).fluentPut("messageId", 100 + i));
            }
            MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
            final ListView listView = inbox(activity, 20);
            // The server answers the next page only once the loading row has been tapped.
            synchronized (server.getState()) {
                // Selecting the last loaded row, laying out again and scrolling to the end bring
                // the loading row at position 20 onto the screen for the tap.
                listView.setSelection(19);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                listView.requestLayout();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                listView.scrollListBy(1000);
                tap(listView, 20);
            }
            // Once the lock is released the next page arrives and the list holds all 23 messages.
            TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 23);
            // The tap on the loading row must not have started any activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            TestSupport.restore(kept);
        }
    }
}
