/*
 * Robolectric tests of the teacher side of tasks, each driving the real activities against a
 * ReplacementServer from TestSupport and checking both the screens and the server's tables. setUp
 * starts the server and keeps the tasks and submissions tables, and restoreSeed hands them back
 * after each test. As a result, marks, comments, created tasks and rows added by addSecondWordTest
 * don't leak into the next test. Helpers open a task's detail by id, follow its button to the
 * reply list, read list rows and dialogs, and look up submissions or newly created tasks directly
 * in the server tables. Loads are waited on with TestSupport.idleUntil, and two tests hold the
 * server state's monitor so the server waits while a screen is recreated or stopped.
 */
package cn.j0.yijiao.ui.activity.task;

import static cn.j0.yijiao.TestSupport.mounted;
import static cn.j0.yijiao.TestSupport.next;
import static cn.j0.yijiao.TestSupport.open;
import static cn.j0.yijiao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.ui.fragment.TaskExamReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskNormalReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskStatisticFragment;
import cn.j0.yijiao.ui.fragment.TaskTeaReplyFragment;
import cn.j0.yijiao.ui.fragment.WordListFragment;
import cn.j0.yijiao.ui.widgets.listviewfilter.IPinnedHeader;
import cn.j0.yijiao.ui.widgets.listviewfilter.PinnedHeaderAdapter;
import stubserver.ReplacementServer;

/** Area B and D, teacher side: statistics, student replies, marking, comments, creating tasks, word statistics. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTasksTest {

    /**
     * Started fresh for each test; its tables are read and edited directly, both to seed extra
     * data and to check what the app sent.
     */
    private ReplacementServer server;
    /**
     * Snapshot from TestSupport.keep of the tasks and submissions tables; createdTasks also
     * compares against its tasks list to find rows added during a test.
     */
    private Map<String, List<Object>> seed;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Kept right after the server starts, so restoreSeed can undo whatever each test changed
        // in these two tables.
        seed = TestSupport.keep("tasks", "submissions");
    }

    /** Puts back the seeded tasks and submissions (marks and comments change submissions in place). */
    @After
    public void restoreSeed() throws Exception {
        TestSupport.restore(seed);
    }

    /**
     * Looks up the fragment a FragmentContainerActivity hosts under its fixed tag;
     * findFragmentByTag gives null while nothing is attached under that tag.
     */
    private static Fragment hosted(FragmentContainerActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag(FragmentContainerActivity.FRAGMENT_TAG);
    }

    /** The teacher's detail of a task, as a row of the teacher's task list opens it. */
    private static TaskDetail2Activity detail(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetail2Activity.class);
        // Same extra key the teacher's task list puts on the intent.
        intent.putExtra("BUNDLE_KEY_TASK_ID", taskId);
        TaskDetail2Activity detail = open(TaskDetail2Activity.class, intent);
        // Waits for both the fragment and its view, since callers read views straight from
        // mounted(detail).getView().
        TestSupport.idleUntil(() -> mounted(detail) != null && mounted(detail).getView() != null);
        return detail;
    }

    /** The teacher's button of a detail fragment → the reply list, loaded. */
    private static ListView replyList(TaskDetail2Activity detail) throws Exception {
        // Clicks the detail fragment's commit button, which for a teacher leads to the reply list;
        // next returns the intent that click started, and opening it mounts the host.
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();
        FragmentContainerActivity host = open(FragmentContainerActivity.class, next(detail));
        Fragment list = hosted(host);
        assertTrue(list instanceof TaskTeaReplyFragment);
        ListView students = (ListView) list.getView().findViewById(R.id.list_students);
        // Every task used with this helper has two students, so the wait ends once both rows are
        // loaded.
        TestSupport.idleUntil(() -> students.getAdapter().getCount() == 2);
        return students;
    }

    private static String row(ListView list, int position) {
        // A fresh row view is built for the position with a null convertView, and its name and
        // status texts are joined with one space.
        View view = list.getAdapter().getView(position, null, list);
        return text(view, R.id.txt_name) + " " + text(view, R.id.txt_status);
    }

    private static MaterialDialog latestDialog() throws Exception {
        // Polls until the newest dialog is a MaterialDialog that is also showing, so a dialog not
        // yet shown, or one of another type, is not returned.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private JSONObject submission(String taskId, String uuid) {
        // Linear scan of the live submissions table for the row matching both task id and student
        // uuid; the row itself is returned so tests can edit it in place, or null when none
        // matches.
        for (Object row : server.table("submissions")) {
            JSONObject s = (JSONObject) row;
            if (taskId.equals(s.getString("taskId")) && uuid.equals(s.getString("uuid"))) {
                return s;
            }
        }
        return null;
    }

    /** A second finished word test of t-word-done (王芳, 70), as the word test stores it; undone after each test. */
    private void addSecondWordTest() {
        // Appended straight to the server table: checkStatus 2 with checkScore 70 makes it a
        // checked score for the statistics, and its word results give w-6 three wrong answers, w-5
        // one and w-7 none.
        server.table("submissions").add(com.alibaba.fastjson.JSON.parseObject(
                "{'taskId': 't-word-done', 'uuid': 'u-stu-1002', 'commitDatetime': '2026-11-26 19:00', 'content': '', 'attach': [], 'checkStatus': 2, 'checkScore': 70"
                + ", 'word': {'costTime': 120, 'result': [{'enwordId': 'w-5', 'wrongCount': 1, 'wrongType': [1]}, {'enwordId': 'w-6', 'wrongCount': 3, 'wrongType': [1, 2]}, {'enwordId': 'w-7', 'wrongCount': 0, 'wrongType': []}]}}"));
    }

    /**
     * With the seeded 90 and the added 70 the figures trace as: total 90 + 70 = 160, average 160 /
     * 2 = 80, top 90, low 70, and standard deviation sqrt((10² + 10²) / 2) = 10. That is the
     * population form, dividing by the count; dividing by count minus one would give about 14.1.
     */
    @Test
    public void statisticsFromTheDetailMenuAreComputedFromTheScores() throws Exception {
        addSecondWordTest();
        TestSupport.logIn("teacher");
        TaskDetail2Activity detail = detail("t-word-done");
        // The detail's menu item starts the statistics screen, which opens inside a container
        // host.
        shadowOf(detail).clickMenuItem(R.id.action_menu);
        FragmentContainerActivity host = open(FragmentContainerActivity.class, next(detail));
        Fragment stat = hosted(host);
        assertTrue(stat instanceof TaskStatisticFragment);
        View view = stat.getView();
        // The average label is empty until the scores load, so its text length is the signal to
        // wait on.
        TestSupport.idleUntil(() -> text(view, R.id.txt_avg_score).length() > 0);
        assertEquals("平均分：80", text(view, R.id.txt_avg_score));
        assertEquals("最高分：90", text(view, R.id.txt_top_score));
        assertEquals("最低分：70", text(view, R.id.txt_low_score));
        assertEquals("总分：160", text(view, R.id.txt_total_score));
        assertEquals("标准差：10", text(view, R.id.txt_standard_deviation));
        ListView top = (ListView) view.findViewById(R.id.list_top_charts);
        // One chart row per checked score; the first row carries rank 1 and the higher score.
        assertEquals(2, top.getAdapter().getCount());
        View first = top.getAdapter().getView(0, null, top);
        assertEquals("1 李小明 90", text(first, R.id.txt_rank) + " " + text(first, R.id.txt_name) + " " + text(first, R.id.txt_score));

        // A task without checked scores gives zeros and an empty list.
        TaskDetail2Activity normal = detail("t-normal");
        // Same menu path on a second detail opened within the same test.
        shadowOf(normal).clickMenuItem(R.id.action_menu);
        View empty = hosted(open(FragmentContainerActivity.class, next(normal))).getView();
        TestSupport.idleUntil(() -> text(empty, R.id.txt_avg_score).length() > 0);
        assertEquals("平均分：0", text(empty, R.id.txt_avg_score));
        assertEquals(0, ((ListView) empty.findViewById(R.id.list_top_charts)).getAdapter().getCount());
    }

    /**
     * Marking flow: the list shows one uncommitted and one unchecked student, the unchecked reply
     * is opened, and the confirm dialog sends the marking, after which the stored submission is
     * checked. Its checkScore of 50 is asserted even though no score is typed in this test.
     */
    @Test
    public void replyListSplitsStudentsAndMarkingChecksTheReply() throws Exception {
        TestSupport.logIn("teacher");
        TaskDetail2Activity detail = detail("t-7");
        // For a teacher the commit button carries the stu_reply label, the button replyList clicks
        // to reach the replies.
        assertEquals(detail.getString(R.string.stu_reply), text(mounted(detail).getView(), R.id.txt_commit));
        ListView students = replyList(detail);
        assertEquals("李小明 未提交", row(students, 0));
        assertEquals("王芳 未批阅", row(students, 1));

        // An uncommitted student opens nothing.
        students.performItemClick(null, 0, 0);
        // Clicking the uncommitted row starts no activity, so next returns null and only a toast
        // shows.
        assertEquals(null, next((Activity) students.getContext()));
        assertEquals("该学生还没有提交", ShadowToast.getTextOfLatestToast());

        students.performItemClick(null, 1, 1);
        Intent replyIntent = next((Activity) students.getContext());
        TaskStuReplyActivity reply = open(TaskStuReplyActivity.class, replyIntent);
        TestSupport.idleUntil(() -> mounted(reply) instanceof TaskExamReplyFragment);
        // The reply screen takes the student's name from the clicked row as its action bar title.
        assertEquals("王芳", reply.getSupportActionBar().getTitle());
        shadowOf(reply).clickMenuItem(R.id.action_menu);
        MaterialDialog confirm = latestDialog();
        assertEquals("提交批阅结果？", confirm.getTitleView().getText().toString());
        // Confirming sends the marking; the screen finishes once the success toast is shown.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reply.isFinishing());
        JSONObject marked = submission("t-7", "u-stu-1002");
        // checkStatus 2 is the checked state, the same value addSecondWordTest stores for a
        // finished, scored test.
        assertEquals(2, marked.getIntValue("checkStatus"));
        assertEquals(50, marked.getIntValue("checkScore"));

        // Back on the list (resumed), the student is checked.
        ListView again = replyList(detail("t-7"));
        // The order flips after marking: the checked student now comes first and the uncommitted
        // one second, so rows are not kept in seed order.
        assertEquals("王芳 已批阅", row(again, 0));
        assertEquals("李小明 未提交", row(again, 1));
    }

    /**
     * Puts a backslash and a CR LF pair into the stored stem and a backslash into the true answer,
     * then reads them back out of the script call the reply page makes.
     */
    @Test
    public void examReplyRendersStemsWithBackslashesAndWindowsLineEnds() throws Exception {
        TestSupport.logIn("teacher");
        JSONObject stored = submission("t-7", "u-stu-1002");
        // Serialising and parsing again gives a separate copy of the sub-exams, so the edits land
        // on new objects that are then put back into the stored row.
        JSONArray subExams = JSON.parseArray(stored.getJSONArray("subExams").toJSONString());
        // The literal holds a single backslash before frac and a CR LF pair before the plus sign.
        subExams.getJSONObject(0).put("stem", "<p>\\frac{1}{2}\r\n+ 1/4</p>");
        subExams.getJSONObject(0).getJSONArray("trueAnswer").getJSONObject(0).put("answer", "3\\4");
        stored.put("subExams", subExams);
        ListView students = replyList(detail("t-7"));
        students.performItemClick(null, 1, 1);
        TaskStuReplyActivity reply = open(TaskStuReplyActivity.class, next((Activity) students.getContext()));
        TestSupport.idleUntil(() -> mounted(reply) instanceof TaskExamReplyFragment);
        RecyclerView rows = (RecyclerView) mounted(reply).getView().findViewById(R.id.recycler_view);
        // Measuring and laying out at 720 by 20000 pixels lets the RecyclerView bind its rows;
        // without a layout pass it has no children to read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 20000);
        // The second laid-out child is the row whose WebView renders the edited sub-exam.
        WebView web = (WebView) rows.getChildAt(1).findViewById(R.id.wv_excise);
        // Calling onPageFinished by hand fires the render call that a finished page load would
        // trigger.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
        // The script call's string literals read back as the stem and the answers.
        String call = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is javascript:renderExam(...). Cutting the prefix and the closing
        // parenthesis and wrapping the rest in brackets parses the arguments as a JSON array,
        // which only works if each argument is a properly escaped string literal.
        JSONArray shown = JSON.parseArray("[" + call.substring("javascript:renderExam(".length(), call.length() - 1) + "]");
        // The CR LF is gone and the backslash is kept, so the stem reads back as one line.
        assertEquals("<p>\\frac{1}{2}+ 1/4</p>", shown.getString(0));
        // The answer is prefixed with its label and wrapped in a colored font tag, with its
        // backslash kept.
        assertTrue(shown.getString(1).startsWith("正确答案：<font color=\"#189168\">3\\4</font>"));
    }

    /**
     * Covers the empty-comment refusal, a stored comment appearing in the teacher's footer, and
     * the same comment seen by the student on their own reply.
     */
    @Test
    public void commentOnANormalReplyShowsInTheFooterAndInTheStudentsReply() throws Exception {
        TestSupport.logIn("teacher");
        ListView students = replyList(detail("t-normal"));
        students.performItemClick(null, 1, 1);
        TaskStuReplyActivity reply = open(TaskStuReplyActivity.class, next((Activity) students.getContext()));
        TestSupport.idleUntil(() -> mounted(reply) instanceof TaskNormalReplyFragment && mounted(reply).getView() != null);

        // An empty comment is refused before any request.
        shadowOf(reply).clickMenuItem(R.id.action_menu);
        // Confirms without typing anything into the input.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(reply.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

        shadowOf(reply).clickMenuItem(R.id.action_menu);
        MaterialDialog input = latestDialog();
        // Second attempt, this time with text typed into the dialog's input.
        input.getInputEditText().setText("观察得很仔细");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleUntil(() -> reply.getString(R.string.publish_success).equals(ShadowToast.getTextOfLatestToast()));
        // The comment is stored as feedbackContent on the student's submission, and the footer
        // updates without reopening the screen.
        assertEquals("观察得很仔细", submission("t-normal", "u-stu-1002").getString("feedbackContent"));
        assertEquals("观察得很仔细", text(mounted(reply).getView(), R.id.txt_comment));

        // The student opening their own reply sees it.
        TestSupport.logIn("student2");
        // A new intent reuses the teacher's reply extras, so the same submission opens; a title
        // extra is added for the student view.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), TaskStuReplyActivity.class);
        own.putExtras(replyIntentExtras(reply));
        own.putExtra("BUNDLE_KEY_TITLE", "我的作答");
        TaskStuReplyActivity mine = open(TaskStuReplyActivity.class, own);
        TestSupport.idleUntil(() -> mounted(mine) != null && mounted(mine).getView() != null);
        assertEquals("观察得很仔细", text(mounted(mine).getView(), R.id.txt_comment));
    }

    /** Turns the screen once its fragment is mounted (the server waits meanwhile); returns the fragments flytContent then holds. */
    private int mountedAfterTurning(ActivityController<? extends FragmentActivity> screen) throws Exception {
        // Waits for the first mount, so the recreate below starts from a screen that has already
        // placed its fragment.
        TestSupport.idleUntil(() -> mounted(screen.get()) != null);
        Fragment restored;
        // Holding the server state's monitor through recreate keeps the server waiting, so the
        // fragment captured here is the one present before any data arrives.
        synchronized (server.getState()) {
            restored = mounted(screen.recreate().get());
        }
        // Once the lock is released, waits until the mounted fragment is no longer the captured
        // one.
        TestSupport.idleUntil(() -> mounted(screen.get()) != restored);
        int count = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            // Counts only non-null, added fragments whose container is flytContent; callers expect
            // exactly 1.
            count += fragment != null && fragment.isAdded() && fragment.getId() == R.id.flytContent ? 1 : 0;
        }
        return count;
    }

    /**
     * Both the detail and the reply screen must hold one content fragment after a recreate. A
     * reply screen stopped before its data arrives must still mount the exam fragment and have a
     * view once it is restarted.
     */
    @Test
    public void detailAndReplyHoldOneFragmentAfterTurningAndTheReplyComesEvenWhileAway() throws Exception {
        TestSupport.logIn("teacher");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), TaskDetail2Activity.class).putExtra("BUNDLE_KEY_TASK_ID", "t-7");
        assertEquals(1, mountedAfterTurning(Robolectric.buildActivity(TaskDetail2Activity.class, detail).setup()));
        ListView students = replyList(detail("t-7"));
        students.performItemClick(null, 1, 1);
        Intent reply = next((Activity) students.getContext());
        assertEquals(1, mountedAfterTurning(Robolectric.buildActivity(TaskStuReplyActivity.class, reply).setup()));

        // Home is pressed before the server answers (it waits on its state meanwhile).
        ActivityController<TaskStuReplyActivity> away = Robolectric.buildActivity(TaskStuReplyActivity.class, reply);
        synchronized (server.getState()) {
            // setup, pause, saveInstanceState and stop all run while the server is held, so the
            // answer can only come after the activity is stopped.
            away.setup().pause().saveInstanceState(new Bundle()).stop();
        }
        // The exam fragment gets mounted even though the activity is stopped.
        TestSupport.idleUntil(() -> mounted(away.get()) instanceof TaskExamReplyFragment);
        assertTrue(mounted(away.restart().resume().get()).getView() != null);
    }

    /**
     * Extras the reply screen was started with, reused to open the same submission as a student.
     */
    private static android.os.Bundle replyIntentExtras(TaskStuReplyActivity reply) {
        return reply.getIntent().getExtras();
    }

    /**
     * Opens home, starts the create screen for the given type through CreateTaskActivity.launch
     * and waits for both class rows. The tests pass 4 for a read task, 3 for words and 99 for a
     * normal task.
     */
    private CreateTaskActivity create(int type) throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        CreateTaskActivity.launch(home, type);
        CreateTaskActivity create = open(CreateTaskActivity.class, next(home));
        LinearLayout classes = (LinearLayout) create.findViewById(R.id.llyt_classes);
        TestSupport.idleUntil(() -> classes.getChildCount() == 2);
        return create;
    }

    /**
     * Ticks the child at the index; it must be a CompoundButton, such as a class checkbox or a
     * text radio button, or the cast throws ClassCastException.
     */
    private static void check(Activity activity, int group, int index) {
        ((android.widget.CompoundButton) ((android.view.ViewGroup) activity.findViewById(group)).getChildAt(index)).setChecked(true);
    }

    private List<JSONObject> createdTasks() {
        List<JSONObject> created = new ArrayList<>();
        for (Object row : server.table("tasks")) {
            // Rows are compared to the kept seed list with equals, so only tasks added during the
            // test are returned, in table order.
            if (!seed.get("tasks").contains(row)) {
                created.add((JSONObject) row);
            }
        }
        return created;
    }

    @Test
    public void readTaskIsCheckedThenCreatedAndReachesTheStudentsList() throws Exception {
        TestSupport.logIn("teacher");
        CreateTaskActivity create = create(4);
        RadioGroup texts = (RadioGroup) create.findViewById(R.id.rg_texts);
        TestSupport.idleUntil(() -> texts.getChildCount() == 2);
        // The first text option reads My School; it is the one ticked later.
        assertEquals("My School", ((TextView) texts.getChildAt(0)).getText().toString());

        // Each save attempt stops at the first missing field with its own toast: title, then
        // class, then text.
        shadowOf(create).clickMenuItem(R.id.action_menu);
        assertEquals(create.getString(R.string.create_task_title_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_title)).setText("朗读 My School");
        shadowOf(create).clickMenuItem(R.id.action_menu);
        assertEquals(create.getString(R.string.create_task_class_empty), ShadowToast.getTextOfLatestToast());
        check(create, R.id.llyt_classes, 0);
        shadowOf(create).clickMenuItem(R.id.action_menu);
        assertEquals(create.getString(R.string.create_task_text_empty), ShadowToast.getTextOfLatestToast());
        check(create, R.id.rg_texts, 0);

        // A deadline already past is refused by the server, whose message shows.
        ((EditText) create.findViewById(R.id.et_deadline)).setText("2020-01-01 08:00");
        shadowOf(create).clickMenuItem(R.id.action_menu);
        // The toast shows the server's message followed by the status code in parentheses.
        TestSupport.idleUntil(() -> "截止时间不能早于现在(400)".equals(ShadowToast.getTextOfLatestToast()));
        // A refused create leaves the tasks table with only seeded rows.
        assertTrue(createdTasks().isEmpty());

        ((EditText) create.findViewById(R.id.et_deadline)).setText("2099-01-01 08:00");
        shadowOf(create).clickMenuItem(R.id.action_menu);
        TestSupport.idleUntil(() -> create.getString(R.string.create_task_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isFinishing());
        JSONObject task = createdTasks().get(0);
        // The first class checkbox maps to c-301 and the first text option to readtext rt-2.
        assertEquals("c-301", task.getString("classId"));
        assertEquals("rt-2", task.getJSONObject("attachment").getJSONObject("attachReadtext").getString("readtextId"));

        // The student of that class gets it in the unfinished read tasks and in the badges.
        TestSupport.logIn("student");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        // TASKTYPE 4 opens the read task list, the same type number used to create the task.
        bundle.putInt("TASKTYPE", 4);
        intent.putExtras(bundle);
        TaskListActivity list = open(TaskListActivity.class, intent);
        cn.j0.yijiao.ui.fragment.TaskListFragment page = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Picks the page whose key_status argument is 0; if several match, the last one found
            // wins.
            if (f instanceof cn.j0.yijiao.ui.fragment.TaskListFragment && f.getArguments().getInt("key_status") == 0) {
                page = (cn.j0.yijiao.ui.fragment.TaskListFragment) f;
            }
        }
        android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) page.getView().findViewById(R.id.comm_recycler_view);
        TestSupport.idleUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        List<String> ids = new ArrayList<>();
        // Reads the adapter's Task data rather than row views, so no layout is needed.
        for (cn.j0.yijiao.dao.bean.task.Task t : ((cn.j0.yijiao.ui.fragment.TaskListFragment.TaskListAdapter) recycler.getAdapter()).getData()) {
            ids.add(t.getTaskId());
        }
        // The message argument prints the loaded ids if the new one is missing.
        assertTrue(ids.toString(), ids.contains(task.getString("taskId")));
    }

    /**
     * Nine adapter items are four letter headers plus five words: A with ant and apple, then B, C
     * and D with bird, cat and dog. That is why select-all gives 5.
     */
    @Test
    public void wordTaskPicksWordsBySectionAndFilterForTwoClasses() throws Exception {
        TestSupport.logIn("teacher");
        CreateTaskActivity create = create(3);
        WordListFragment words = (WordListFragment) create.getSupportFragmentManager().findFragmentById(R.id.flyt_words);
        ListView list = (ListView) words.getView().findViewById(R.id.list_words);
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) list.getAdapter();
        TestSupport.idleUntil(() -> adapter.getCount() == 9);
        assertEquals("A", adapter.getItem(0));
        assertEquals("ant", ((cn.j0.yijiao.dao.bean.resource.Word) adapter.getItem(1)).getName());
        // Position 1 has apple below it in section A, so the header stays visible. Position 2 is
        // the last row before the B header, so the pinned header is pushed up.
        assertEquals(IPinnedHeader.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(1));
        assertEquals(IPinnedHeader.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(2));

        // Select all, then untick ant: cat and the rest stay picked.
        CheckBox all = (CheckBox) words.getView().findViewById(R.id.cb_select_all);
        all.performClick();
        assertEquals(5, words.mSelectedWords.size());
        // Clicking a row's layout toggles that word; unticking one after select-all also clears
        // the select-all box.
        adapter.getView(1, null, list).findViewById(R.id.llayout_word).performClick();
        assertEquals(4, words.mSelectedWords.size());
        assertTrue(!all.isChecked());

        // Filtering by first letters keeps matching words under their letter.
        ((EditText) words.getView().findViewById(R.id.et_search)).setText("c");
        // Filter c leaves the C header and cat, 2 items; the earlier selection survives filtering,
        // since dog still reaches the created task.
        TestSupport.idleUntil(() -> adapter.getCount() == 2);
        assertEquals("C", adapter.getItem(0));

        ((EditText) create.findViewById(R.id.et_title)).setText("单词 动物");
        check(create, R.id.llyt_classes, 0);
        check(create, R.id.llyt_classes, 1);
        // Two ticked classes create two tasks, one per class in class order, each with the same
        // word list.
        shadowOf(create).clickMenuItem(R.id.action_menu);
        TestSupport.idleUntil(() -> create.isFinishing());
        List<JSONObject> created = createdTasks();
        assertEquals(2, created.size());
        assertEquals(Arrays.asList("c-301", "c-399"), Arrays.asList(created.get(0).getString("classId"), created.get(1).getString("classId")));
        List<String> ids = new ArrayList<>();
        for (Object w : created.get(0).getJSONObject("attachment").getJSONArray("attachWords")) {
            ids.add(((JSONObject) w).getString("name"));
        }
        // Words are sent in list order, not click order, with ant left out.
        assertEquals(Arrays.asList("apple", "bird", "cat", "dog"), ids);
    }

    @Test
    public void normalTaskCarriesTheChosenDocumentAndMicroCourse() throws Exception {
        TestSupport.logIn("teacher");
        CreateTaskActivity create = create(99);
        LinearLayout attachments = (LinearLayout) create.findViewById(R.id.llyt_attachments);
        // Waits for all four attachment checkboxes to be added.
        TestSupport.idleUntil(() -> attachments.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < attachments.getChildCount(); i++) {
            CheckBox box = (CheckBox) attachments.getChildAt(i);
            names.add(box.getText().toString());
            // Ticks by label text, so the test doesn't depend on where each box sits.
            if ("第一单元教案".equals(box.getText().toString()) || "分数的认识".equals(box.getText().toString())) {
                box.setChecked(true);
            }
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("第一单元教案", "板书照片", "分数的认识", "小数加法")));
        ((EditText) create.findViewById(R.id.et_title)).setText("预习分数");
        ((EditText) create.findViewById(R.id.et_content)).setText("看微课，读教案。");
        check(create, R.id.llyt_classes, 0);
        shadowOf(create).clickMenuItem(R.id.action_menu);
        TestSupport.idleUntil(() -> create.isFinishing());
        JSONObject task = createdTasks().get(0);
        assertEquals("看微课，读教案。", task.getString("content"));
        List<String> attached = new ArrayList<>();
        for (Object a : task.getJSONObject("attachment").getJSONArray("attach")) {
            attached.add(((JSONObject) a).getString("name"));
        }
        // Only ticked attachments are sent, in the order the boxes are listed.
        assertEquals(Arrays.asList("第一单元教案", "分数的认识"), attached);

        // The teacher's detail of the new task mounts the normal fragment with both attachments.
        TaskDetail2Activity detail = detail(task.getString("taskId"));
        // A task created as type 99 mounts exactly TaskDetailNormalFragment, checked by class
        // equality rather than instanceof.
        assertEquals(cn.j0.yijiao.ui.fragment.TaskDetailNormalFragment.class, mounted(detail).getClass());
    }

    /** The create screen sorts chosen boxes by docs.contains, so an attachment is known by its id. */
    @Test
    public void attachmentsAreTheSameByIdNotByName() {
        // The two docs share a name but differ in id; the renamed list holds d-1 under another
        // name.
        List<Attachment> docs = Attachment.getDocsFromJsonArray(JSON.parseArray("[{\"id\":\"d-1\",\"name\":\"教案\"},{\"id\":\"d-2\",\"name\":\"教案\"}]"));
        List<Attachment> renamed = Attachment.getDocsFromJsonArray(JSON.parseArray("[{\"id\":\"d-1\",\"name\":\"新教案\"}]"));
        // Same id with a different name is equal, while the same name with a different id is not.
        assertEquals(docs.get(0), renamed.get(0));
        assertFalse(docs.get(0).equals(docs.get(1)));
    }

    @Test
    public void arrangeWorkWithoutPermissionForTheTypeIsRefused() throws Exception {
        TestSupport.logIn("teacher2");
        HomeActivity home = open(HomeActivity.class, null);
        // toNextView is private, so reflection opens it and calls it with the arrange-work action
        // string.
        java.lang.reflect.Method toNextView = HomeActivity.class.getDeclaredMethod("toNextView", String.class);
        toNextView.setAccessible(true);
        toNextView.invoke(home, "cn.j0.j0task.action.MainItem.ArrangementWork");
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The sheet's list is found by walking the dialog window's decor view.
        android.widget.AdapterView<?> sheet = findAdapterView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Clicks position 0, passing R.id.read as the item id argument.
        sheet.performItemClick(null, 0, R.id.read);
        TestSupport.idleUntil(() -> home.getString(R.string.have_no_permission_to_this_assignment).equals(ShadowToast.getTextOfLatestToast()));
        // teacher2 lacks permission for this type, so only a toast shows and no activity starts.
        assertEquals(null, next(home));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * AdapterView found, or null when the tree has none.
     */
    private static android.widget.AdapterView<?> findAdapterView(View view) {
        if (view instanceof android.widget.AdapterView) {
            return (android.widget.AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.AdapterView<?> found = findAdapterView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The added test gives w-6 three wrong answers from u-stu-1002. Row 1 shows 2 students and 5
     * wrong answers in all, so the seeded test adds 2 more for that word, and the detail lists
     * both students, the added one second with 3.
     */
    @Test
    public void wordStatisticsCountWrongAnswersAndListTheStudents() throws Exception {
        addSecondWordTest();
        TestSupport.logIn("teacher");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.j0.yijiao.ui.activity.word.WordStatisticsActivity.class);
        // Only the task id and class id are set on the Task passed as the task extra.
        cn.j0.yijiao.dao.bean.task.Task task = new cn.j0.yijiao.dao.bean.task.Task();
        task.setTaskId("t-word-done");
        task.setClassId("c-301");
        intent.putExtra("task", task);
        Activity stats = open(cn.j0.yijiao.ui.activity.word.WordStatisticsActivity.class, intent);
        ListView list = (ListView) stats.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View student = list.getAdapter().getView(1, null, list);
        // The row joins the word, the number of students who got it wrong and the total wrong
        // answers.
        assertEquals("student 2 5", text(student, R.id.txtWord) + " " + text(student, R.id.txtWrongStuCount) + " " + text(student, R.id.txtWrongTotalCount));

        // Clicking the word's row starts the detail of who got it wrong.
        list.performItemClick(null, 1, 1);
        Activity detail = open(cn.j0.yijiao.ui.activity.word.WrongWordDetailActivity.class, next(stats));
        ListView wrong = (ListView) detail.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> wrong.getAdapter() != null);
        assertEquals(2, wrong.getAdapter().getCount());
        View second = wrong.getAdapter().getView(1, null, wrong);
        assertEquals("王芳 3", text(second, R.id.txtStuName) + " " + text(second, R.id.txtWrongCount));
    }
}
