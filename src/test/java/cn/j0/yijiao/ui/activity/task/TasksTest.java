/*
 * Robolectric tests drive the student- and teacher-side task screens against a server started for
 * each test, opening activities through TestSupport, waiting with idleUntil for asynchronous
 * loads, then checking views, toasts, dialogs, started intents and server tables. setUp starts the
 * server and snapshots the studentWorks and submissions tables, and restoreSeed hands that
 * snapshot back so rows written by one test do not reach the next. The private helpers find list
 * pages by status, read adapter rows, force layout so lists bind their children, and send taps.
 * Some tests also edit server rows directly and undo those edits in finally blocks.
 */
package cn.j0.yijiao.ui.activity.task;

import static cn.j0.yijiao.TestSupport.mounted;
import static cn.j0.yijiao.TestSupport.next;
import static cn.j0.yijiao.TestSupport.open;
import static cn.j0.yijiao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.task.ExamInNormal;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.ui.fragment.TaskDetailExampaperExamFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailNormalFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailReadFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailWordFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailWorkbookExamFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailWritingFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailYiJiaoReadFragment;
import cn.j0.yijiao.ui.fragment.TaskListFragment;
import cn.j0.yijiao.ui.fragment.TaskNormalReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskWordReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskYiJiaoReadCommitedResultFragment;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.showpicture.BigPhotoActivity;
import stubserver.ReplacementServer;

/** Area B, student side: task lists, details of every type, doing a normal task, viewers, own reply, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Used to read tables (find, table, getState) and to change rows in place, as the upgrade test
     * does.
     */
    private ReplacementServer server;
    /**
     * Snapshot taken by keep; its only use is being passed back to restore.
     */
    private Map<String, List<Object>> seed;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Only these two tables are captured because they are the ones the tests cause to be
        // written: opening a word detail creates a studentWorks row, and submitting a normal task
        // adds a submission.
        seed = TestSupport.keep("studentWorks", "submissions");
    }


    /** Puts back the student's work and submissions as the seed had them. */
    @After
    public void restoreSeed() throws Exception {
        TestSupport.restore(seed);
    }

    /**
     * Measures and lays out the whole window at exactly 720 by 20000 px so RecyclerViews and
     * ListViews bind child views before getChildAt is called. The large height puts every row on
     * screen, so a child index matches its row position. Showing the last row is also what makes
     * the class list load its second page.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 20000);
    }

    /**
     * Scans the attached fragments for the TaskListFragment whose key_status argument equals
     * status; the tests use 0 for the unfinished tab and 2 for the finished tab. getArguments is
     * read only after the instanceof check passes. Throwing AssertionError instead of returning
     * null makes a missing tab fail at once with its status in the message.
     */
    private static TaskListFragment page(TaskListActivity list, int status) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskListFragment && fragment.getArguments().getInt("key_status") == status) {
                return (TaskListFragment) fragment;
            }
        }
        throw new AssertionError("no page " + status);
    }

    @SuppressWarnings("unchecked")
    private static List<Task> rows(Fragment page) {
        RecyclerView recycler = (RecyclerView) page.getView().findViewById(R.id.comm_recycler_view);
        return ((TaskListFragment.TaskListAdapter) recycler.getAdapter()).getData();
    }

    /**
     * Task ids in adapter order; the tests use them to check ordering and, through a HashSet,
     * duplicates.
     */
    private static List<String> ids(Fragment page) {
        List<String> ids = new ArrayList<>();
        for (Task task : rows(page)) {
            ids.add(task.getTaskId());
        }
        return ids;
    }

    /**
     * Waits until a fragment is mounted and has a view. For a task the server rejects, nothing is
     * mounted and this wait never ends, so the unknown-task test opens the activity by hand
     * instead.
     */
    private TaskDetail2Activity detail(String taskId) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskDetail2Activity.class);
        intent.putExtra("BUNDLE_KEY_TASK_ID", taskId);
        TaskDetail2Activity detail = open(TaskDetail2Activity.class, intent);
        TestSupport.idleUntil(() -> mounted(detail) != null && mounted(detail).getView() != null);
        return detail;
    }

    @Test
    public void wordListFromHomeSplitsUnfinishedAndFinishedAndOpensTheDetail() throws Exception {
        TestSupport.logIn("student");
        HomeActivity home = open(HomeActivity.class, null);
        layOut(home);
        ((RecyclerView) home.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        TaskListActivity list = open(TaskListActivity.class, next(home));
        TaskListFragment unfinished = page(list, 0);
        TestSupport.idleUntil(() -> rows(unfinished).size() == 2);
        // Order matters here: t-5 is listed before t-4.
        assertEquals(java.util.Arrays.asList("t-5", "t-4"), ids(unfinished));

        list.findViewById(R.id.tv_finished_task).performClick();
        // The finished page is looked up only after its tab is tapped, when the test expects it to
        // be attached.
        TaskListFragment finished = page(list, 2);
        TestSupport.idleUntil(() -> !rows(finished).isEmpty());
        assertEquals(java.util.Arrays.asList("t-word-done"), ids(finished));
        // Lays out again so the finished page's first row exists as child 0. The score shows as
        // 90.0, a decimal value formatted as text.
        layOut(list);
        View row = ((RecyclerView) finished.getView().findViewById(R.id.comm_recycler_view)).getChildAt(0);
        assertEquals("单词复习 Unit 3", text(row, R.id.txt_title));
        assertEquals("90.0", text(row, R.id.tv_score));

        // Row tap → the detail of that task, which mounts the word fragment with 查看结果 → own reply.
        TaskDetail2Activity detail = open(TaskDetail2Activity.class, detailIntentOfRow(finished, 0));
        // Both conditions are needed, because the fragment can be attached before its view is
        // created, and findViewById would then fail.
        TestSupport.idleUntil(() -> mounted(detail) instanceof TaskDetailWordFragment && mounted(detail).getView() != null);
        View commit = mounted(detail).getView().findViewById(R.id.txt_commit);
        assertEquals("查看结果", ((TextView) commit).getText().toString());
        commit.performClick();
        TaskStuReplyActivity reply = open(TaskStuReplyActivity.class, next(detail));
        TestSupport.idleUntil(() -> mounted(reply) instanceof TaskWordReplyFragment);
        View words = mounted(reply).getView();
        assertEquals("用时：1分35秒", text(words, R.id.txt_cost_time));
        ListView listView = (ListView) words.findViewById(R.id.list_words);
        // Layout is forced before reading ListView children. Child 1 is the second word of the
        // reply.
        layOut(reply);
        assertEquals("student", text(listView.getChildAt(1), R.id.txt_word));
        assertEquals("错 2 次", text(listView.getChildAt(1), R.id.txt_wrong_count));
    }

    /**
     * Taps the row through the RecyclerView's own touch dispatch instead of performClick on the
     * child. It sends ACTION_DOWN and then ACTION_UP 50 ms later at a point 10 px inside the
     * child's top-left corner. The started intent is then taken from the page's activity and
     * checked to target the detail screen. The page must already be laid out, or getChildAt
     * returns null.
     */
    private static Intent detailIntentOfRow(TaskListFragment page, int position) {
        RecyclerView recycler = (RecyclerView) page.getView().findViewById(R.id.comm_recycler_view);
        View child = recycler.getChildAt(position);
        long t = android.os.SystemClock.uptimeMillis();
        float x = child.getLeft() + 10;
        float y = child.getTop() + 10;
        recycler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = next(page.getActivity());
        assertEquals(TaskDetail2Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void classTaskListPagesByTenAndDoesNotRepeatRowsOnResume() throws Exception {
        TestSupport.logIn("teacher");
        HomeActivity home = open(HomeActivity.class, null);
        Clazz clazz = new Clazz();
        clazz.setClassId("c-301");
        // launch only starts an intent; building FragmentContainerActivity with next(home) is what
        // mounts the page, found under FRAGMENT_TAG.
        TaskListFragment.launch(home, clazz);
        ActivityController<FragmentContainerActivity> controller =
                Robolectric.buildActivity(FragmentContainerActivity.class, next(home)).setup();
        Fragment page = controller.get().getSupportFragmentManager().findFragmentByTag(FragmentContainerActivity.FRAGMENT_TAG);
        // The first request brings 10 rows. Laying out shows the last one, which loads the
        // remaining 2 for a total of 12.
        TestSupport.idleUntil(() -> rows(page).size() == 10);
        layOut(controller.get());
        TestSupport.idleUntil(() -> rows(page).size() == 12);

        // After pause and resume the list reloads from the first page, so it drops back to 10
        // instead of growing to 22. The HashSet check after the second page proves all 12 ids are
        // distinct.
        controller.pause().resume();
        TestSupport.idleUntil(() -> rows(page).size() == 10);
        layOut(controller.get());
        TestSupport.idleUntil(() -> rows(page).size() == 12);
        assertEquals(12, new HashSet<>(ids(page)).size());

        // Teacher rows count the class's students, commits and checks.
        RecyclerView recycler = (RecyclerView) page.getView().findViewById(R.id.comm_recycler_view);
        // indexOf works as a child index only because layOut bound all 12 rows.
        View writing = recycler.getChildAt(ids(page).indexOf("t-writing"));
        assertEquals("人数:2", text(writing, R.id.txt_task_num));
        assertEquals("未提交:1", text(writing, R.id.txt_status));
        assertEquals("未批阅:0", text(writing, R.id.txt_task_correct));
    }

    @Test
    public void detailMountsTheFragmentOfEachAttachMode() throws Exception {
        TestSupport.logIn("student");
        // The two arrays pair up by index: ids[i] must mount fragments[i]. Both t-workbook and t-6
        // expect the workbook exam fragment. The id passed as the assertion message names the task
        // that failed.
        String[] ids = {"t-workbook", "t-6", "t-7", "t-4", "t-read", "t-writing", "t-normal", "t-1", "t-2"};
        Class<?>[] fragments = {TaskDetailWorkbookExamFragment.class, TaskDetailWorkbookExamFragment.class, TaskDetailExampaperExamFragment.class,
                TaskDetailWordFragment.class, TaskDetailReadFragment.class, TaskDetailWritingFragment.class,
                TaskDetailNormalFragment.class, TaskDetailYiJiaoReadFragment.class, TaskYiJiaoReadCommitedResultFragment.class};
        for (int i = 0; i < ids.length; i++) {
            TaskDetail2Activity detail = detail(ids[i]);
            assertEquals(ids[i], fragments[i], mounted(detail).getClass());
        }
        // A word task creates the student's work once; with no progress saved it still offers to start.
        assertNotNull(server.find("studentWorks", "taskId", "t-4"));
        // t-4 was already opened once in the loop. Opening it again and then counting exactly one
        // studentWorks row shows that a repeat visit adds no duplicate.
        TaskDetail2Activity word = detail("t-4");
        assertEquals(word.getString(R.string.start_reading), text(mounted(word).getView(), R.id.txt_commit));
        int works = 0;
        for (Object row : server.table("studentWorks")) {
            works += "t-4".equals(((JSONObject) row).getString("taskId")) ? 1 : 0;
        }
        assertEquals(1, works);

        TaskDetail2Activity normal = detail("t-normal");
        View view = mounted(normal).getView();
        assertEquals("观察植物", text(view, R.id.txt_task_name));
        assertEquals("观察一种植物，写下它的样子并拍照上传。", text(view, R.id.edt_normal));
        assertEquals(normal.getString(R.string.start_task), text(view, R.id.txt_commit));
        // The exam paper's bottom bar is the teacher's button: a student does not see it.
        assertEquals(View.GONE, mounted(detail("t-7")).getView().findViewById(R.id.txt_commit).getVisibility());
        TaskDetail2Activity workbook = detail("t-workbook");
        // The workbook detail lists exactly two items in its recycler.
        assertEquals(2, ((RecyclerView) mounted(workbook).getView().findViewById(R.id.comm_recycler_view))
                .getAdapter().getItemCount());
        TaskDetail2Activity writing = detail("t-writing");
        assertEquals(writing.getString(R.string.my_reply), text(mounted(writing).getView(), R.id.txt_commit));
    }

    @Test
    public void unknownTaskShowsTheServersMessage() throws Exception {
        TestSupport.logIn("student");
        // Opened directly rather than through detail(), which would wait for a fragment that never
        // mounts. The toast text comes from the server and has no status suffix.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskDetail2Activity.class);
        intent.putExtra("BUNDLE_KEY_TASK_ID", "t-none");
        TaskDetail2Activity detail = open(TaskDetail2Activity.class, intent);
        TestSupport.idleUntil(() -> "作业不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, mounted(detail));
    }

    @Test
    public void submittedNormalTaskIsFinishedListedAndShownAsMyReply() throws Exception {
        TestSupport.logIn("student");
        HomeActivity home = open(HomeActivity.class, null);
        // Home broadcasts the badge asynchronously, and -1 means no broadcast yet. The first real
        // count is kept so the test can expect one less after submitting.
        TestSupport.idleUntil(() -> launcherBadge() >= 0);
        int badgeBefore = launcherBadge();

        TaskDetail2Activity detail = detail("t-normal");
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();
        DoNormalTaskActivity doTask = open(DoNormalTaskActivity.class, next(detail));

        // An empty answer is refused before any request.
        doTask.findViewById(R.id.btn_submit).performClick();
        assertEquals(doTask.getString(R.string.answer_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(doTask.isFinishing());

        // Adding a file sends ACTION_GET_CONTENT. The result is fed back by hand with a file Uri
        // in the cache directory. The files label then shows the file name followed by a newline,
        // one line per file.
        doTask.findViewById(R.id.btn_add_file).performClick();
        Intent pick = next(doTask);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(doTask.getCacheDir(), "leaf.png");
        Files.copy(new File(ReplacementServer.FILES, "task-photo.png").toPath(), photo.toPath());
        shadowOf(doTask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("leaf.png\n", text(doTask.getWindow().getDecorView(), R.id.txt_files));
        ((TextView) doTask.findViewById(R.id.edt_content)).setText("叶子是绿色的，像小手掌。");
        doTask.findViewById(R.id.btn_submit).performClick();
        // The activity finishing is the sign that the submit succeeded.
        TestSupport.idleUntil(doTask::isFinishing);

        // Keeps the last submission for t-normal. If there is none, stored stays null and the next
        // line fails the test with a NullPointerException.
        JSONObject stored = null;
        for (Object row : server.getState().getJSONArray("submissions")) {
            if ("t-normal".equals(((JSONObject) row).getString("taskId"))) {
                stored = (JSONObject) row;
            }
        }
        assertEquals("u-stu-1001", stored.getString("uuid"));
        assertEquals("叶子是绿色的，像小手掌。", stored.getString("content"));
        String url = stored.getJSONArray("attach").getJSONObject(0).getString("url");
        // The text after "/files/" (7 characters) is the uploaded file's name under FILES.
        // Deleting it both proves it was written and removes it, since restoring the seed covers
        // tables only, not files.
        File uploaded = new File(ReplacementServer.FILES, url.substring(url.indexOf("/files/") + 7));
        assertTrue(uploaded.delete());

        // The detail's button turned into 我的回答, which opens the stored reply.
        View commit = mounted(detail).getView().findViewById(R.id.txt_commit);
        assertEquals(detail.getString(R.string.my_reply), ((TextView) commit).getText().toString());
        commit.performClick();
        TaskStuReplyActivity reply = open(TaskStuReplyActivity.class, next(detail));
        TestSupport.idleUntil(() -> mounted(reply) instanceof TaskNormalReplyFragment);
        assertEquals("叶子是绿色的，像小手掌。", text(mounted(reply).getView(), R.id.tv_reply));

        // The list of all tasks shows it under 已完成, and Home's launcher badge counts one less.
        TaskListActivity list = open(TaskListActivity.class, new Intent(home, TaskListActivity.class));
        TestSupport.idleUntil(() -> !rows(page(list, 0)).isEmpty());
        assertFalse(ids(page(list, 0)).contains("t-normal"));
        list.findViewById(R.id.tv_finished_task).performClick();
        TestSupport.idleUntil(() -> ids(page(list, 2)).contains("t-normal"));
        // Clearing old broadcasts is required because launcherBadge reads the newest one. Without
        // this, the wait below would be met at once by the count sent before the submit.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.idleUntil(() -> launcherBadge() >= 0);
        assertEquals(badgeBefore - 1, launcherBadge());
    }

    /**
     * Walks the broadcasts from newest to oldest and returns badge_count from the latest
     * BADGE_COUNT_UPDATE. It returns -1 when there is none or the extra is missing.
     */
    private static int launcherBadge() {
        List<Intent> sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void refusedSubmitShowsTheServersMessageAndStays() throws Exception {
        TestSupport.logIn("student");
        // Starts the do-task screen for an unknown id directly. This refusal's toast carries the
        // status in parentheses, unlike the detail screen's toast.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DoNormalTaskActivity.class);
        intent.putExtra("BUNDLE_KEY_TASK_ID", "t-none");
        DoNormalTaskActivity doTask = open(DoNormalTaskActivity.class, intent);
        ((TextView) doTask.findViewById(R.id.edt_content)).setText("答案");
        doTask.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> "作业不存在(404)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(doTask.isFinishing());
    }

    @Test
    public void attachmentsAndPagesOpenTheirViewers() throws Exception {
        TestSupport.logIn("student");
        TaskDetail2Activity detail = detail("t-normal");
        layOut(detail);
        RecyclerView grid = (RecyclerView) mounted(detail).getView().findViewById(R.id.comm_recycler_view);
        // The grid holds four children in this order: video, picture, audio, document. The video's
        // label shows its duration as 02:05.
        TestSupport.idleUntil(() -> grid.getChildCount() == 4);
        assertEquals("02:05", text(grid.getChildAt(0), R.id.tv_size));

        grid.getChildAt(0).performClick();
        Intent video = next(detail);
        assertEquals(JalviLioActivity.class.getName(), video.getComponent().getClassName());
        open(JalviLioActivity.class, video);

        grid.getChildAt(1).performClick();
        Intent image = next(detail);
        assertEquals(InfoImageActivity.class.getName(), image.getComponent().getClassName());
        open(InfoImageActivity.class, image);

        // Audio is downloaded, then played in a dialog; a document arrives as its PDF rendition.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // An empty file left from an earlier download is fetched again.
        File audio = new File(AppUtil.getTaskAttachmentLocalFullFileName("a-3", "mp3"));
        audio.getParentFile().mkdirs();
        new FileOutputStream(audio).close();
        grid.getChildAt(2).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.playProgress) != null);
        // Equal lengths prove the zero-length file was replaced by a full download.
        assertEquals(new File(ReplacementServer.FILES, "task-audio.mp3").length(), audio.length());
        // Once playback ends and the player is released, letting go of the bar does nothing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.playProgress);
        // Calls the listener by hand after the player has been released. The test passes as long
        // as nothing throws.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowDialog.getLatestDialog().dismiss();
        grid.getChildAt(3).performClick();
        TestSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The document is opened through a chooser, so the viewing intent is the one nested in
        // EXTRA_INTENT. Its local file must match the served .doc byte for byte, and it is deleted
        // afterwards.
        Intent pdf = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdf.getType());
        File local = new File(pdf.getData().getPath());
        assertEquals(new String(Files.readAllBytes(new File(ReplacementServer.FILES, "task-notes.doc").toPath())),
                new String(Files.readAllBytes(local.toPath())));
        local.delete();

        // Exam paper pages open one by one; several images swipe from the position asked.
        TaskDetail2Activity paper = detail("t-7");
        layOut(paper);
        ((RecyclerView) mounted(paper).getView().findViewById(R.id.comm_recycler_view)).getChildAt(1).performClick();
        assertEquals("https://app.schoolwork.example/files/exampaper-page2.png",
                next(paper).getStringExtra("BUNDLE_EXTRA_IMAGE_URL"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add("https://app.schoolwork.example/files/exampaper-page1.png");
        paths.add("https://app.schoolwork.example/files/exampaper-page2.png");
        // Index 1 starts the pager on the second image. The counter is 1-based, so it reads 2/2,
        // and swiping back to item 0 reads 1/2.
        BigPhotoActivity.showBigPhotoActivity(paper, paths, true, 1);
        BigPhotoActivity photos = open(BigPhotoActivity.class, next(paper));
        ViewPager pager = (ViewPager) photos.findViewById(R.id.vp_photos);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", text(photos.getWindow().getDecorView(), R.id.txt_index));
        pager.setCurrentItem(0);
        assertEquals("1/2", text(photos.getWindow().getDecorView(), R.id.txt_index));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void attachmentRowsDropOnlyTheUnusableAndListAnswerImagesOnce() throws Exception {
        TestSupport.logIn("student");
        TaskDetail2Activity detail = detail("t-normal");
        // Uses the arguments of the mounted fragment, so the edits below change those same
        // Attachment objects.
        android.os.Bundle args = mounted(detail).getArguments();
        ArrayList<Attachment> attachs = args.getParcelableArrayList("BUNDLE_KEY_ATTACHS");
        // The video and the picture lack URL and extension; the document has its extension alone.
        for (int i = 0; i < 2; i++) {
            attachs.get(i).setUrl(null);
            attachs.get(i).setExtendName(null);
        }
        // The document loses only its URL and keeps its extension. The audio gets one answer image
        // through setExmas.
        attachs.get(3).setUrl(null);
        ExamInNormal answer = new ExamInNormal();
        answer.setUrl("http://app.schoolwork.example/files/answer-101.png");
        attachs.get(2).setExmas(new ArrayList<>(java.util.Arrays.asList(answer)));
        // commitNow swaps in a new normal fragment built from the edited list, with no waiting.
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.flytContent,
                TaskDetailNormalFragment.newInstance(attachs, (Task) args.getSerializable("BUNDLE_KEY_TASK"))).commitNow();
        // Three rounds of layout and idling let the rebuilt fragment bind both of its recyclers
        // before they are read.
        for (int i = 0; i < 3; i++) {
            layOut(detail);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View view = mounted(detail).getView();
        List<String> names = new ArrayList<>();
        for (Attachment left : ((RecyclerViewDataAdapter<Attachment>) ((RecyclerView) view.findViewById(R.id.comm_recycler_view)).getAdapter()).getDataList()) {
            names.add(left.getName());
        }
        // Only the video and picture, which lack both URL and extension, are dropped. The document
        // stays even without its URL, and the answer image is listed once.
        assertEquals(java.util.Arrays.asList("讲解录音.mp3", "观察记录表.doc"), names);
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.rvExamImg)).getAdapter().getItemCount());
    }

    @Test
    public void contentViewerShowsServerWordsOrTheReadText() throws Exception {
        TestSupport.logIn("student");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskContentActivity.class);
        // With flag 17 the screen loads the word list for the int taskId from the server. With
        // flag 18, used below, it shows the readText extra.
        intent.putExtra("flag", 17);
        intent.putExtra("taskId", 4);
        TaskContentActivity words = open(TaskContentActivity.class, intent);
        ListView list = (ListView) words.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        layOut(words);
        assertEquals("apple", text(list.getChildAt(0), R.id.txtWord));
        assertEquals("苹果", text(list.getChildAt(0), R.id.txtTranslation));

        // The same intent is reused with another taskId. The server refuses it, and the toast
        // carries the status code.
        intent.putExtra("taskId", 999);
        open(TaskContentActivity.class, intent);
        TestSupport.idleUntil(() -> "作业不存在(404)".equals(ShadowToast.getTextOfLatestToast()));

        intent.putExtra("flag", 18);
        intent.putExtra("readText", "I have a little cat.");
        TaskContentActivity read = open(TaskContentActivity.class, intent);
        assertEquals("I have a little cat.", text(read.getWindow().getDecorView(), R.id.txtReadContent));
    }

    @Test
    public void upgradeCheckOffersANewerVersionOrSaysUpToDate() throws Exception {
        TestSupport.logIn("student");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskListActivity.class);
        intent.putExtra("TASKTYPE", 3);
        // Opens the list with TASKTYPE 3 only to get a page whose checkLastVersion can be called.
        TaskListActivity list = open(TaskListActivity.class, intent);
        page(list, 0).checkLastVersion(true);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.hiht_update), offer.getContentView().getText().toString());
        offer.dismiss();

        // Server rows outside the two kept tables are not restored after each test, so every
        // change to this software row is undone in a finally block.
        JSONObject software = server.find("software", "scode", "TASK_ANDROID");
        software.put("lastVersion", "1.0.15");
        try {
            page(list, 0).checkLastVersion(true);
            TestSupport.idleUntil(() -> list.getString(R.string.uptodate).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            software.put("lastVersion", "1.0.16");
        }

        // A forced download that breaks off is reported as failed.
        String url = software.getString("downloadUrl");
        software.put("isForceUpgrade", "1");
        // Port 1 on this host cannot be reached, so the forced download breaks off and the
        // upgradefailed toast is expected.
        software.put("downloadUrl", "http://upgrade.example:1/files/task_1.0.16.apk");
        try {
            page(list, 0).checkLastVersion(false);
            TestSupport.idleUntil(() -> list.getString(R.string.upgradefailed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            software.put("isForceUpgrade", "0");
            software.put("downloadUrl", url);
        }
    }
}
