/*
 * Follows a student through holiday workbooks against the stub server: choosing a workbook from
 * Home, listing its tasks by status page, opening a task detail, answering four exam pages
 * including a camera photo, submitting, and checking the stored row and how lists and details show
 * it afterwards. Before each test the server is started, the submissions table is kept through
 * TestSupport.keep and the student is logged in. After each test the kept table is handed back so
 * one test's submissions do not reach the next. Other tests cover a rebuilt detail view, a refused
 * workbook and the upgrade path.
 */
package cn.j0.yijiao.ui.activity;

import static cn.j0.yijiao.TestSupport.mounted;
import static cn.j0.yijiao.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.task.AttachExam;
import cn.j0.yijiao.dao.bean.task.ShuJiaBook;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.ui.activity.task.TaskListActivity;
import cn.j0.yijiao.ui.fragment.ObjectiveTestFragment;
import cn.j0.yijiao.ui.fragment.SummerTaskListFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailWorkbookExamFragment;
import stubserver.ReplacementServer;

/** Area E: holiday workbooks from Home, a workbook's tasks, answering a workbook task and submitting it. */
@RunWith(RobolectricTestRunner.class)
public class WorkbookTest {

    /**
     * Stub backend whose tables are read to verify submissions and edited in place for the upgrade
     * test.
     */
    private ReplacementServer server;
    /**
     * What TestSupport.keep returned for the submissions table, handed to TestSupport.restore
     * after each test.
     */
    private Map<String, List<Object>> seed;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        seed = TestSupport.keep("submissions");
        // Every test runs as the seeded student, the uuid that submission() matches.
        TestSupport.logIn("student");
    }

    @After
    public void restoreSeed() throws Exception {
        // JUnit runs this even when a test fails, so a submission made mid-test is undone.
        TestSupport.restore(seed);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures the whole window with exact 720x1280 specs and lays it out, so list rows exist as
     * children with real positions for tapRow to hit.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Taps a list row as a finger would (the lists listen to touches, not clicks). */
    private static void tapRow(RecyclerView recycler, int position) {
        // The position is a child index among the rows laid out, so the row must be on screen
        // after layOut.
        View child = recycler.getChildAt(position);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, 10 px inside the row's top-left corner, form a tap; a
        // click alone would not reach the lists' touch listeners.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, child.getLeft() + 10, child.getTop() + 10, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, child.getLeft() + 10, child.getTop() + 10, 0));
    }

    /**
     * Finds the status page whose key_status argument matches, 1 for unfinished and 2 for finished
     * as these tests use them, and fails the test when no page matches.
     */
    private static SummerTaskListFragment page(TaskListActivity list, int status) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SummerTaskListFragment && fragment.getArguments().getInt("key_status") == status) {
                return (SummerTaskListFragment) fragment;
            }
        }
        throw new AssertionError("no page " + status);
    }

    /**
     * Reads titles from the page adapter's data rather than from views, so it works before layout
     * and counts every loaded row.
     */
    private static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<>();
        RecyclerView recycler = (RecyclerView) page.getView().findViewById(R.id.comm_recycler_view);
        for (Object task : ((SummerTaskListFragment.TaskListAdapter) recycler.getAdapter()).getData()) {
            titles.add(((Task) task).getTitle());
        }
        return titles;
    }

    /**
     * Text of the commit button in the fragment that TestSupport.mounted reports for the detail
     * screen.
     */
    private static String commitText(TaskDetail2Activity detail) {
        return ((TextView) mounted(detail).getView().findViewById(R.id.txt_commit)).getText().toString();
    }

    @Test
    public void workbookTaskFromHomeIsAnsweredSubmittedAndListedAsFinished() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        // Position 0 of Home's grid is the holiday workbook item, which opens the workbook list.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        SummerWorkListActivity books = Robolectric.buildActivity(SummerWorkListActivity.class, next(home)).setup().get();
        RecyclerView bookList = (RecyclerView) books.findViewById(R.id.comm_recycler_view);
        // The student's class has two workbooks; the other class's one is not listed.
        TestSupport.idleUntil(() -> bookList.getAdapter().getItemCount() >= 2);
        // Rows are read and tapped by child index, which needs a layout first.
        layOut(books);
        assertEquals("暑假作业 三年级英语", ((TextView) bookList.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("暑假作业 三年级数学", ((TextView) bookList.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        tapRow(bookList, 0);

        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, next(books)).setup().get();
        // Page 1 holds the unfinished tasks; the wait ends once its adapter has two tasks.
        SummerTaskListFragment unfinished = page(list, 1);
        TestSupport.idleUntil(() -> titles(unfinished).size() == 2);
        // Sorted by title; only the types asked for (spoken 8, word 3): the writing task is left out.
        assertEquals(java.util.Arrays.asList("第1课 听说练习", "第2课 单词"), titles(unfinished));
        layOut(list);
        tapRow((RecyclerView) unfinished.getView().findViewById(R.id.comm_recycler_view), 0);

        // The detail loads the task and then mounts the workbook exam fragment, so the wait needs
        // both the fragment type and its view.
        TaskDetail2Activity detail = Robolectric.buildActivity(TaskDetail2Activity.class, next(list)).setup().get();
        TestSupport.idleUntil(() -> mounted(detail) instanceof TaskDetailWorkbookExamFragment && mounted(detail).getView() != null);
        // Before any submission the commit button offers to start answering; its click launches
        // the exam host.
        assertEquals("开始答题", commitText(detail));
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();

        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, next(detail)).setup().get();
        ObjectiveTestFragment exam = (ObjectiveTestFragment) host.getSupportFragmentManager().findFragmentByTag(FragmentContainerActivity.FRAGMENT_TAG);
        View page = exam.getView();
        // 1/4 true or false, 2/4 single choice (three choices), 3/4 multiple choice, 4/4 the photo.
        assertEquals("1/4", host.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.radiobutton_true_or_false).getVisibility());
        // The true choice picked here is stored later as the answer "1"; idle() after iv_next lets
        // the page switch run before the title is read.
        page.findViewById(R.id.rb_single_true).performClick();
        page.findViewById(R.id.iv_next).performClick();
        idle();
        assertEquals("2/4", host.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, page.findViewById(R.id.rb_single_4).getVisibility());
        // The second choice picked here is stored later as "B".
        page.findViewById(R.id.rb_single_2).performClick();
        page.findViewById(R.id.iv_next).performClick();
        idle();
        assertEquals("3/4", host.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.radiobutton_multi_select).getVisibility());
        // Ticking the second and fourth choices is stored later as "BD".
        page.findViewById(R.id.cb_multi_2).performClick();
        page.findViewById(R.id.cb_multi_4).performClick();
        page.findViewById(R.id.iv_next).performClick();
        idle();
        assertEquals("4/4", host.getSupportActionBar().getTitle().toString());
        // The photo button must start a camera intent; the test creates the file named by its
        // EXTRA_OUTPUT URI from the stub's task-photo.png before returning RESULT_OK.
        page.findViewById(R.id.ll_take_photo).performClick();
        idle();
        Intent camera = next(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.copy(new File(ReplacementServer.FILES, "task-photo.png").toPath(), photo.toPath());
        // The result comes back with null data, so the photo can only be found at the output path
        // the app chose.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_attach).getVisibility());
        // The photo shows as its preview.
        TestSupport.idleUntil(() -> ((ImageView) page.findViewById(R.id.iv_attach)).getDrawable() != null);

        // The menu action asks for confirmation; after the positive button the wait ends only when
        // the host is finishing.
        exam.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否现在提交作业？", ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleUntil(host::isFinishing);

        // The stored row's content is the workbook title, and examContent is a JSON string holding
        // one answer per exam page.
        JSONObject stored = submission("t-wb-1");
        assertEquals("暑假作业 三年级英语", stored.getString("content"));
        JSONArray answers = JSON.parseArray(stored.getString("examContent"));
        assertEquals(4, answers.size());
        // Each row() reads [examId, examType, first input's answer], so the three objective pages
        // give "1", "B" and "BD".
        assertEquals("[\"e-1-1\",1,\"1\"]", row(answers.getJSONObject(0)));
        assertEquals("[\"e-1-2\",2,\"B\"]", row(answers.getJSONObject(1)));
        assertEquals("[\"e-1-3\",3,\"BD\"]", row(answers.getJSONObject(2)));
        // The subjective item goes with its exam type (5) and its photo as the upload.
        assertEquals("e-2-1", answers.getJSONObject(3).getString("examId"));
        assertEquals(5, answers.getJSONObject(3).getIntValue("examType"));
        JSONArray attach = stored.getJSONArray("attach");
        assertEquals(1, attach.size());
        assertEquals("image", attach.getJSONObject(0).getString("type"));
        String url = attach.getJSONObject(0).getString("url");
        // The uploaded file's name is what follows /files/ in its URL, 7 characters on from where
        // that marker starts; deleting it from the stub's files folder proves it was written and
        // removes it.
        assertTrue(new File(ReplacementServer.FILES, url.substring(url.indexOf("/files/") + 7)).delete());

        // The detail now says 已提交; the workbook's 已完成 page lists the task, and a new detail too.
        assertEquals("已提交", commitText(detail));
        // The finished tab switches to page 2, which must list just the submitted task.
        list.findViewById(R.id.tv_finished_task).performClick();
        SummerTaskListFragment finished = page(list, 2);
        TestSupport.idleUntil(() -> titles(finished).size() == 1);
        assertEquals("第1课 听说练习", titles(finished).get(0));
        // A detail opened fresh by task id must also read the submitted state back from the
        // server.
        Intent again = new Intent(home, TaskDetail2Activity.class).putExtra("BUNDLE_KEY_TASK_ID", "t-wb-1");
        TaskDetail2Activity reopened = Robolectric.buildActivity(TaskDetail2Activity.class, again).setup().get();
        TestSupport.idleUntil(() -> mounted(reopened) != null && mounted(reopened).getView() != null);
        assertEquals("已提交", commitText(reopened));
    }

    @Test
    public void rebuiltWorkbookDetailListsItsExamsOnceAndALeftOneHearsNoSubmit() throws Exception {
        // Opens the detail straight by task id, skipping Home and the list.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskDetail2Activity.class)
                .putExtra("BUNDLE_KEY_TASK_ID", "t-wb-1");
        ActivityController<TaskDetail2Activity> controller = Robolectric.buildActivity(TaskDetail2Activity.class, intent).setup();
        TaskDetail2Activity detail = controller.get();
        TestSupport.idleUntil(() -> mounted(detail) != null && mounted(detail).getView() != null);
        Fragment fragment = mounted(detail);
        // Going back to the page builds its view again.
        detail.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(2, ((RecyclerView) fragment.getView().findViewById(R.id.comm_recycler_view)).getAdapter().getItemCount());

        // A section with an empty child list is skipped; the exam still has its four pages.
        AttachExam.Exam empty = new AttachExam.Exam();
        empty.setChildren(new ArrayList<AttachExam.Exam>());
        ((AttachExam) fragment.getArguments().getSerializable("BUNDLE_KEY_ATTACHWORKBOOKEXAM")).getExams().add(0, empty);
        fragment.getView().findViewById(R.id.txt_commit).performClick();
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, next(detail)).setup().get();
        // A title of 1/4 shows the page count ignores the empty section.
        assertEquals("1/4", host.getSupportActionBar().getTitle().toString());

        // The detail left, a later submit no longer changes it.
        TextView commit = (TextView) fragment.getView().findViewById(R.id.txt_commit);
        // The detail goes through pause, stop and destroy before the event fires through getKvo();
        // the button read beforehand must keep its start text.
        controller.pause().stop().destroy();
        BaseApplication.getInstance().getKvo().fire("SubmitObjectSubjectTaskSuccess");
        assertEquals("开始答题", commit.getText().toString());
    }

    /**
     * Flattens an answer to [examId, examType, first examInputs entry's answer] as a JSON string,
     * so a single assertEquals checks all three.
     */
    private static String row(JSONObject answer) {
        JSONArray row = new JSONArray();
        row.add(answer.getString("examId"));
        row.add(answer.getIntValue("examType"));
        row.add(answer.getJSONArray("examInputs").getJSONObject(0).getString("answer"));
        return row.toJSONString();
    }

    @Test
    public void refusedWorkbookTaskListShowsTheServersMessage() throws Exception {
        // A workbook id the stub does not know: the list must toast the server's refusal message
        // and leave page 1 empty.
        ShuJiaBook book = new ShuJiaBook();
        book.workbookId = "jq-none";
        book.title = "不存在";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskListActivity.class)
                .putExtra("key_work_type", 1).putExtra("key_summer_work", book);
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> "暑假作业不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titles(page(list, 1)).isEmpty());
    }

    @Test
    public void upgradeInstallsOnlyTheAppsOwnPackageAndTellsOfAFailedDownload() throws Exception {
        // Any known workbook lets the list open; the upgrade check is what this test drives.
        ShuJiaBook book = new ShuJiaBook();
        book.workbookId = "jq-1";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskListActivity.class)
                .putExtra("key_work_type", 1).putExtra("key_summer_work", book);
        final TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        // The stub's TASK_ANDROID software row is edited in place: forced upgrade is switched on,
        // and the download URL is saved so finally can put both back.
        JSONObject software = server.find("software", "scode", "TASK_ANDROID");
        String url = software.getString("downloadUrl");
        software.put("isForceUpgrade", "1");
        try {
            // What the server hands out is not a package signed like the app.
            page(list, 1).checkLastVersion(false);
            TestSupport.idleUntil(() -> list.getString(R.string.upgradefailed).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(next(list));
            // A download that breaks off.
            ShadowToast.reset();
            // A download from this URL is expected to fail, and that must end in the same
            // upgradefailed toast.
            software.put("downloadUrl", "http://upgrade.example:1/files/task_1.0.16.apk");
            page(list, 1).checkLastVersion(false);
            TestSupport.idleUntil(() -> list.getString(R.string.upgradefailed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs even if a wait fails, so other tests see the normal software row.
            software.put("isForceUpgrade", "0");
            software.put("downloadUrl", url);
        }
    }

    /** The stored submission of the seeded student for a task. */
    private JSONObject submission(String taskId) {
        // Scans the stub's submissions table for the row with this task id and the seeded
        // student's uuid, returning null when none matches.
        for (Object row : server.table("submissions")) {
            JSONObject object = (JSONObject) row;
            if (taskId.equals(object.getString("taskId")) && "u-stu-1001".equals(object.getString("uuid"))) {
                return object;
            }
        }
        return null;
    }
}
