/*
 * Covers a class's xclass list and the timeline each row opens, using ClassTest's navigation
 * helpers against a replacement server started before each test. timeline logs in, launches the
 * list for ClassTest's class, checks both rows, taps one and follows into the detail, whose list
 * must reach a given row count. Tests then build row views from the detail's adapter and click
 * their inner views, checking the screens launched or the server's xclassTimelines table. Tests
 * that change that table restore it in a finally block.
 */
package cn.j0.yijiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.ui.activity.task.JalviLioActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import stubserver.ReplacementServer;

/** Area J: a class's xclasses (J4), a timeline (J6), exam statistics (J7), deleting an entry (J8). */
@RunWith(RobolectricTestRunner.class)
public class XClassTest {

    /**
     * Passed to ClassTest.clazz for the class to open, and read directly when a test checks or
     * changes xclassTimelines.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /** The class's xclass list, then the timeline of the row at this position. */
    private Activity timeline(String loginName, int position, int rows) throws Exception {
        TestSupport.logIn(loginName);
        Activity from = Robolectric.setupActivity(Activity.class);
        XClassListFragment.launch(from, ClassTest.clazz(server));
        Activity xclasses = ClassTest.follow(from);
        ListView list = ClassTest.list(xclasses, 2);
        // Both xclass rows are checked on every call, so a change in the list's order fails here
        // before any timeline check.
        assertEquals("数学 第5课 分数", ClassTest.text(list, 0, R.id.tv_name));
        assertEquals("语文 第3课 古诗", ClassTest.text(list, 1, R.id.tv_name));
        ClassTest.tap(list, position);
        Activity detail = ClassTest.follow(xclasses);
        ClassTest.list(detail, rows);
        return detail;
    }

    private static View row(Activity detail, int position) {
        // A new row view is built from the adapter with no convertView and is not attached to the
        // list, so rows off screen can be checked too.
        ListView list = (ListView) detail.findViewById(R.id.comm_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Joins the started class name with its className extra, or the task id extra when that is
        // missing, so one string checks both target and argument; a task row gives the
        // TaskDetail2Activity class name followed by t-normal.
        return next.getComponent().getClassName() + " " + (next.getStringExtra("className") != null
                ? next.getStringExtra("className") : next.getStringExtra(TaskDetail2Activity.BUNDLE_KEY_TASK_ID));
    }

    @Test
    public void timelineShowsEachRowTypeAndOpensItsScreens() throws Exception {
        // The first xclass's timeline holds five rows in this order: a task, a grab, exam answers,
        // a jalvilio and a banshu.
        Activity detail = timeline("student", 0, 5);
        View task = row(detail, 0);
        assertEquals("课后练习：分数", ((TextView) task.findViewById(R.id.tv_content)).getText().toString());
        task.findViewById(R.id.tv_task_info).performClick();
        assertEquals(TaskDetail2Activity.class.getName() + " t-normal", next(detail));

        ViewGroup grab = (ViewGroup) row(detail, 1).findViewById(R.id.fl_grab);
        // The grab row holds two views, and the second shows the student's name.
        assertEquals(2, grab.getChildCount());
        assertEquals("李小明", ((TextView) grab.getChildAt(1)).getText().toString());

        RecyclerView answers = (RecyclerView) row(detail, 2).findViewById(R.id.recycler_view_answer);
        assertEquals(2, answers.getAdapter().getItemCount());

        row(detail, 3).findViewById(R.id.fl_jalvilio).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(JalviLioActivity.class.getName(), play.getComponent().getClassName());

        RecyclerView banshu = (RecyclerView) row(detail, 4).findViewById(R.id.banshu_recycler_view);
        assertEquals(2, banshu.getAdapter().getItemCount());
        assertEquals("手动保存第1屏的板书", ((TextView) row(detail, 4).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void examInfoShowsWhoChoseWhat() throws Exception {
        // The teacher opens the exam statistics from the answers row of the same timeline.
        Activity detail = timeline("teacher", 0, 5);
        row(detail, 2).findViewById(R.id.tv_exam_info).performClick();
        Activity info = ClassTest.follow(detail);
        ListView list = (ListView) info.findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        assertEquals("第1题 正确答案：B", ClassTest.text(list, 0, R.id.tv_title));
        // A choice question lists every option with who picked it, or the no-answer text, before
        // the right and wrong lines; the second question has no option lines, only right and
        // wrong.
        assertEquals("A：无\nB：李小明\nC：王芳\nD：无\n答对：李小明\n答错：王芳", ClassTest.text(list, 0, R.id.tv_content));
        assertEquals("第2题 正确答案：3/4", ClassTest.text(list, 1, R.id.tv_title));
        assertEquals("答对：李小明\n答错：王芳", ClassTest.text(list, 1, R.id.tv_content));
    }

    private void delete(Activity detail, int position) {
        // The menu item is clicked before the row's delete icon, and the confirm dialog's positive
        // button then sends the delete.
        shadowOf(detail).clickMenuItem(R.id.action_menu);
        row(detail, position).findViewById(R.id.iv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void theTeacherDeletesAnEntryAndTheNextDetailLacksIt() throws Exception {
        // The entry at index 6 is kept before the test so finally can add it back if the delete
        // removed it; it is the one found by its startDatetime below.
        JSONObject banshu = (JSONObject) server.getState().getJSONArray("xclassTimelines").get(6);
        try {
            final Activity detail = timeline("teacher", 1, 2);
            delete(detail, 1);
            // The delete leaves one row in the detail and removes the entry from the server, so a
            // reopened timeline shows one row too.
            ClassTest.list(detail, 1);
            assertNull(server.find("xclassTimelines", "startDatetime", "2026-12-11 09:40"));
            timeline("teacher", 1, 1);
        } finally {
            // The entry is added back only when missing, so a failed delete does not leave it in
            // the table twice.
            if (server.find("xclassTimelines", "startDatetime", "2026-12-11 09:40") == null) {
                server.table("xclassTimelines").add(banshu);
            }
        }
    }

    @Test
    public void aRefusedDeleteKeepsTheRow() throws Exception {
        // A student tries to delete the first row of the second xclass and the server refuses with
        // a message toast.
        Activity detail = timeline("student", 1, 2);
        delete(detail, 0);
        TestSupport.idleUntil(() -> "只有授课老师可以删除".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the list keeps both rows and the server still holds the grab entry
        // xg-2.
        assertEquals(2, ((ListView) detail.findViewById(R.id.comm_list_view)).getCount());
        assertNotNull(server.find("xclassTimelines", "xclassGrabId", "xg-2"));
    }

    @Test
    public void anEntryOfAnUnknownTypeShowsAsAnEmptyRow() throws Exception {
        // The whole table is saved and restored afterwards, since the entry added here would
        // otherwise stay for later tests.
        Map<String, List<Object>> kept = TestSupport.keep("xclassTimelines");
        try {
            // The added entry has only an xclass id and a type the timeline does not list, so the
            // second xclass now has three entries.
            server.table("xclassTimelines").add(new JSONObject().fluentPut("xclassId", "xc-2").fluentPut("type", "note"));
            Activity detail = timeline("student", 1, 3);
            // A second of idle time lets the list lay out its rows; getChildCount then counts the
            // rows drawn, unknown type included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(3, ((ListView) detail.findViewById(R.id.comm_list_view)).getChildCount());
        } finally {
            TestSupport.restore(kept);
        }
    }
}
