/*
 * Robolectric tests for the spoken tasks: read-aloud (t-read), YiJiao reading (t-1), free
 * listening (t-3), their result and review screens, submits and replies, plus the AudioPlayer and
 * crash log upload. Every test opens a task detail through the server, follows the intents each
 * screen starts, and records by tapping start_reading twice with a sleep in between, which sets
 * the recording's length and so its score. setUp snapshots studentWorks and submissions and the
 * @After method restores them, so one test's submissions do not leak into another. Every
 * ShadowMediaPlayer reports a 1000 ms duration so that media can be prepared and completed.
 */
package cn.j0.yijiao.ui.activity.task;

import static cn.j0.yijiao.TestSupport.mounted;
import static cn.j0.yijiao.TestSupport.next;
import static cn.j0.yijiao.TestSupport.open;
import static cn.j0.yijiao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.AttachSpoken;
import cn.j0.yijiao.dao.bean.task.ReadResult;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.fragment.TaskDetailYiJiaoReadFragment;
import cn.j0.yijiao.ui.fragment.TaskReadReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskYiJiaoReadCommitedResultFragment;
import cn.j0.yijiao.ui.fragment.YiJiaoReadingResultFragment;
import stubserver.ReplacementServer;

/** Area C: read aloud, YiJiao reading, free listening, their results, review screens and submits. */
@RunWith(RobolectricTestRunner.class)
public class SpokenTest {

    private ReplacementServer server;
    /**
     * Snapshot of the two tables that submits write, taken in setUp and put back in restoreSeed.
     */
    private Map<String, List<Object>> seed;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        seed = TestSupport.keep("studentWorks", "submissions");
        // MediaInfo(1000, 0) gives every data source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void restoreSeed() throws Exception {
        TestSupport.restore(seed);
    }

    private static Fragment contained(FragmentActivity host) {
        // Finds the fragment hosted by FragmentContainerActivity, where the result screens live.
        return host.getSupportFragmentManager().findFragmentById(R.id.comm_fragment_container);
    }

    /**
     * Opens a task's detail by id and waits until the fragment chosen from the loaded task is
     * mounted and has a view, since both arrive after the server answers.
     */
    private static TaskDetail2Activity detail(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetail2Activity.class);
        intent.putExtra("BUNDLE_KEY_TASK_ID", taskId);
        TaskDetail2Activity detail = open(TaskDetail2Activity.class, intent);
        TestSupport.idleUntil(() -> mounted(detail) != null && mounted(detail).getView() != null);
        return detail;
    }

    /** Taps record, reads for the given time, taps again. */
    private static void record(Activity screen, long millis) {
        // The sleep between the two taps is the recording time the scoring sees; the tests pick it
        // to aim at a full or half score.
        screen.findViewById(R.id.start_reading).performClick();
        SystemClock.sleep(millis);
        screen.findViewById(R.id.start_reading).performClick();
    }

    private JSONObject submission(String taskId) {
        // Returns null when the task has nothing submitted, which the low-score test relies on.
        return server.find("submissions", "taskId", taskId);
    }

    @Test
    public void readTaskIsScoredFromTheRecordingSubmittedAndShownAsTheReply() throws Exception {
        TestSupport.logIn("student");
        TaskDetail2Activity detail = detail("t-read");
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();
        ReadingActivity reading = open(ReadingActivity.class, next(detail));
        assertEquals("I have a little cat. It is white. It likes to sleep in the sun.",
                text(reading.getWindow().getDecorView(), R.id.txt_read_text));
        // 15 words read in 6.6 s: the plausible length, so every score is full.
        record(reading, 6600);
        // After the second tap the reading screen finishes by itself and starts the result
        // container.
        TestSupport.idleUntil(reading::isFinishing);
        FragmentContainerActivity container = open(FragmentContainerActivity.class, next(reading));
        View result = contained(container).getView();
        assertEquals("100", text(result, R.id.score));
        assertEquals("100", text(result, R.id.fluency));

        // The menu action submits, and the container finishes once the server has stored it.
        shadowOf(container).clickMenuItem(R.id.action_menu);
        TestSupport.idleUntil(container::isFinishing);
        JSONObject text = submission("t-read").getJSONObject("text");
        assertEquals(100, text.getIntValue("totalScore"));
        assertEquals(15, text.getIntValue("wordCount"));
        assertEquals("rt-1", text.getJSONObject("readtext").getString("readtextId"));
        assertTrue(text.getString("filePath").endsWith(".mp3"));

        // The detail now offers 我的回答, whose reply shows the stored scores.
        TaskDetail2Activity again = detail("t-read");
        mounted(again).getView().findViewById(R.id.txt_commit).performClick();
        TaskStuReplyActivity reply = open(TaskStuReplyActivity.class, next(again));
        TestSupport.idleUntil(() -> mounted(reply) instanceof TaskReadReplyFragment && mounted(reply).getView() != null);
        layOut(reply);
        assertEquals("100", text(mounted(reply).getView(), R.id.score));
    }

    /**
     * Lays out the whole window at 720 by 20000 pixels, so every RecyclerView row gets real bounds
     * and getChildAt can reach all rows, not only those that fit on a phone screen.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 20000);
    }

    /**
     * Sends a down and an up event, 50 ms apart, at the centre of the child through the
     * RecyclerView's own dispatch, so a touch-based item listener sees a tap. The child must
     * already be laid out, or its bounds are all zero.
     */
    private static void tap(RecyclerView recycler, int index) {
        View child = recycler.getChildAt(index);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** From t-1's detail through its four sentences to the result screen; each lasts as long as given. */
    private FragmentContainerActivity readYiJiao(long... millis) throws Exception {
        TaskDetail2Activity detail = detail("t-1");
        // Task t-1 mounts the YiJiao reading detail.
        assertTrue(mounted(detail) instanceof TaskDetailYiJiaoReadFragment);
        mounted(detail).getView().findViewById(R.id.btn_start).performClick();
        YiJiaoReadingActivity reading = open(YiJiaoReadingActivity.class, next(detail));
        View screen = reading.getWindow().getDecorView();
        // The first exercise starts with its prompt; skipping it closes the player.
        assertEquals(View.VISIBLE, reading.findViewById(R.id.fl_media_container).getVisibility());
        reading.findViewById(R.id.tv_skip).performClick();
        TestSupport.idleUntil(() -> reading.findViewById(R.id.fl_media_container).getVisibility() == View.GONE);
        // Sentences 0 and 1 belong to the first exercise, sentence 2 to the paragraph exercise and
        // sentence 3 to the last one, which gives three result rows.
        String[] sentences = {"Good morning, class.", "How are you today?", "I have a little cat. It is white.", "My name is Tom."};
        for (int i = 0; i < sentences.length; i++) {
            assertEquals(sentences[i], text(screen, R.id.sentence));
            record(reading, millis[i]);
            // next only becomes visible once the recording has been scored.
            TestSupport.idleUntil(() -> reading.findViewById(R.id.next).getVisibility() == View.VISIBLE);
            reading.findViewById(R.id.next).performClick();
            if (i == 1) {
                // The paragraph exercise plays its video first.
                assertEquals("2", text(screen, R.id.tv_index));
                TestSupport.idleUntil(() -> reading.findViewById(R.id.tv_skip) != null);
                reading.findViewById(R.id.tv_skip).performClick();
            }
        }
        // After the last next the reading screen finishes and starts the result container.
        assertTrue(reading.isFinishing());
        return open(FragmentContainerActivity.class, next(reading));
    }

    @Test
    public void yiJiaoReadingIsScoredPerSentenceSubmittedAndShownAsCommitted() throws Exception {
        TestSupport.logIn("student");
        // Full length gives the sentence its whole value (25); half length gives 2.1 of 5, so 10.5.
        FragmentContainerActivity container = readYiJiao(1800, 1100, 1900, 2200);
        View result = contained(container).getView();
        // 71.0 is the sum of the three exercise rows: 35.5 (25 + 10.5) + 10.5 + 25.0.
        TestSupport.idleUntil(() -> "71.0".equals(text(result, R.id.score)));
        assertEquals("69%", text(result, R.id.accuracy));
        layOut(container);
        RecyclerView rows = (RecyclerView) result.findViewById(R.id.rv_each_question_score);
        assertEquals("35.5", text(rows.getChildAt(0), R.id.tv_num));
        assertEquals("10.5", text(rows.getChildAt(1), R.id.tv_num));
        assertEquals("25.0", text(rows.getChildAt(2), R.id.tv_num));

        // A row opens its exercise's review with the total.
        tap(rows, 1);
        // The review for row 1 shows the overall total, exercise index 2 and that exercise's 10.5.
        ReviewYijiaoReadingActivity review = open(ReviewYijiaoReadingActivity.class, next(container));
        assertEquals("71.0", text(review.getWindow().getDecorView(), R.id.tv_total_score));
        layOut(review);
        assertEquals("2", text(review.getWindow().getDecorView(), R.id.tv_index));
        assertEquals("10.5", text(review.getWindow().getDecorView(), R.id.tv_sub_score));
        // Each evaluated word is coloured, the capitalised "How" too.
        RecyclerView sentences = (RecyclerView) review.findViewById(R.id.rv_review_result);
        Spanned sentence = (Spanned) ((TextView) sentences.getChildAt(1).findViewById(R.id.tv_sentence)).getText();
        // The first coloured span must start at offset 0, so a word at the start of the sentence,
        // capitalised, is still matched and coloured.
        assertEquals(0, sentence.getSpanStart(sentence.getSpans(0, sentence.length(), ForegroundColorSpan.class)[0]));

        // A reference sound that cannot be loaded plays nothing; the player fails as a device's does.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://app.example/files/task-audio.mp3"), new IOException("unreachable"));
        tap(rows, 2);
        ReviewYijiaoReadingActivity last = open(ReviewYijiaoReadingActivity.class, next(container));
        layOut(last);
        ((RecyclerView) last.findViewById(R.id.rv_review_result)).getChildAt(1).findViewById(R.id.iv_play_ori).performClick();
        // The first sentence plays, is scrolled out of a one-row list, and the second one is played.
        tap(rows, 0);
        ReviewYijiaoReadingActivity first = open(ReviewYijiaoReadingActivity.class, next(container));
        layOut(first);
        RecyclerView list = (RecyclerView) first.findViewById(R.id.rv_review_result);
        list.getChildAt(1).findViewById(R.id.iv_play_stu).performClick();
        // The list is shrunk to one row's height and scrolled by the third row's top, so the row
        // whose recording is playing leaves the screen before another row's play button is tapped.
        int height = list.getChildAt(2).getHeight();
        int top = list.getChildAt(2).getTop();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        list.scrollBy(0, top);
        list.getChildAt(0).findViewById(R.id.iv_play_stu).performClick();

        // Submits from the first result screen, which is still open under the reviews.
        result.findViewById(R.id.tv_submit).performClick();
        TestSupport.idleUntil(container::isFinishing);
        JSONArray spokens = submission("t-1").getJSONArray("spokens");
        // One spoken per exercise; exercise 2 has one sentence, so its first sub-exam carries the
        // 10.5.
        assertEquals(3, spokens.size());
        assertEquals(10.5f, spokens.getJSONObject(1).getJSONArray("subExamList").getJSONObject(0).getFloatValue("totalScore"), 0);

        // The detail reopens on the committed result with the same scores; its row opens the review.
        TaskDetail2Activity committed = open(TaskDetail2Activity.class, next(container));
        TestSupport.idleUntil(() -> mounted(committed) instanceof TaskYiJiaoReadCommitedResultFragment
                && mounted(committed).getView() != null);
        View view = mounted(committed).getView();
        assertEquals("69%", text(view, R.id.accuracy));
        layOut(committed);
        RecyclerView committedRows = (RecyclerView) view.findViewById(R.id.rv_each_question_score);
        assertEquals("10.5", text(committedRows.getChildAt(1), R.id.tv_num));
        tap(committedRows, 2);
        Intent reviewIntent = next(committed);
        ReviewCommitedYijiaoReadingActivity committedReview = open(ReviewCommitedYijiaoReadingActivity.class, reviewIntent);
        layOut(committedReview);
        assertEquals("3", text(committedReview.getWindow().getDecorView(), R.id.tv_index));
        // Not yet checked by the teacher, so the exercise score and the total are withheld.
        assertEquals("--", text(committedReview.getWindow().getDecorView(), R.id.tv_sub_score));
        assertEquals("--", text(committedReview.getWindow().getDecorView(), R.id.tv_total_score));
        ((RecyclerView) committedReview.findViewById(R.id.rv_review_result)).getChildAt(1).findViewById(R.id.iv_play_ori).performClick();
        // The same review with the Task's checkStatus set to 2 shows the total instead of "--".
        Task checked = (Task) reviewIntent.getSerializableExtra("TASK");
        checked.setCheckStatus(2);
        ReviewCommitedYijiaoReadingActivity checkedReview = open(ReviewCommitedYijiaoReadingActivity.class, reviewIntent.putExtra("TASK", checked));
        assertEquals("71.0", text(checkedReview.getWindow().getDecorView(), R.id.tv_total_score));

        // My reply hosts the committed result too; 重新提交 mounts the detail again.
        TaskStuReplyActivity.launch(committed, (Task) mounted(committed).getArguments().getSerializable("task"), "我的回答", "u-stu-1001");
        TaskStuReplyActivity reply = open(TaskStuReplyActivity.class, next(committed));
        TestSupport.idleUntil(() -> mounted(reply) instanceof TaskYiJiaoReadCommitedResultFragment && mounted(reply).getView() != null);
        assertEquals("69%", text(mounted(reply).getView(), R.id.accuracy));
        // tv_submit on the committed view (重新提交) swaps the detail back to the reading fragment.
        view.findViewById(R.id.tv_submit).performClick();
        TestSupport.idleUntil(() -> mounted(committed) instanceof TaskDetailYiJiaoReadFragment);
    }

    @Test
    public void aTotalBelowTheLowestScoreIsRefusedAndNothingIsSent() throws Exception {
        TestSupport.logIn("student");
        // 200 ms per sentence scores far too low, so submitting shows a dialog naming the 60.0
        // minimum.
        FragmentContainerActivity container = readYiJiao(200, 200, 200, 200);
        contained(container).getView().findViewById(R.id.tv_submit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().startsWith("分数太低啦，超过60.0分才可以提交哦"));
        // Runs any posted work so that a submit sent late would show up in the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(container.isFinishing());
        assertNull(submission("t-1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void yiJiaoDetailKeepsItsTotalTimeAndScreenWhenRowsBindAgain() throws Exception {
        TestSupport.logIn("student");
        TaskDetail2Activity detail = detail("t-1");
        // The fragment's argument list is changed in place and then reused for a new fragment
        // instance.
        Bundle args = mounted(detail).getArguments();
        List<AttachSpoken> items = (List<AttachSpoken>) args.getSerializable("ATTACHSPOKENS");
        // These two show times are expected to add up to the "5min" read time checked below.
        items.get(0).getSubExamList().get(0).setShowTime(2);
        items.get(2).getSubExamList().get(0).setShowTime(3);
        // A picture talk last: the exam still opens on the first item, a sentence reading.
        items.get(2).setType(37);
        // commitNow mounts the rebuilt fragment at once, with a pass score of 60.0.
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.flytContent,
                TaskDetailYiJiaoReadFragment.newInstance(items, (Task) args.getSerializable("TASK"), 60.0)).commitNow();
        View view = mounted(detail).getView();
        layOut(detail);
        ((RecyclerView) view.findViewById(R.id.rv_yijiao_reading_preview)).getAdapter().notifyDataSetChanged();
        layOut(detail);
        assertEquals("5min", text(view, R.id.tv_read_time));
        view.findViewById(R.id.btn_start).performClick();
        assertEquals(YiJiaoReadingActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resultsShowOnADeviceWithDecimalCommas() throws Exception {
        TestSupport.logIn("student");
        // Gives t-2 a stored submission with one spoken, so its detail mounts the committed
        // result.
        server.find("submissions", "taskId", "t-2").put("spokens", JSON.parseArray("[{\"type\": 35, \"subExamList\": "
                + "[{\"totalScore\": 10.5, \"accurancyScore\": 80, \"fluencyScore\": 70, \"integrityScore\": 90, \"filePath\": \"\"}]}]"));
        TaskDetail2Activity detail = detail("t-1");
        Bundle args = mounted(detail).getArguments();
        List<ReadResult> results = new ArrayList<>();
        // Scores 25, 10.5, 25 and 10.5; the first two form exercise 1, so its row reads 25 + 10.5
        // = 35.5.
        for (float score : new float[]{25, 10.5f, 25, 10.5f}) {
            results.add(new ReadResult());
            results.get(results.size() - 1).setTotalScore(score);
        }
        Locale locale = Locale.getDefault();
        // The German default locale formats decimals with a comma; the rows must still read "35.5"
        // and "10.5". The original locale is put back in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            YiJiaoReadingResultFragment.launch(detail, (Task) args.getSerializable("TASK"),
                    (List<AttachSpoken>) args.getSerializable("ATTACHSPOKENS"), results, new ArrayList<String>(), 60);
            FragmentContainerActivity container = open(FragmentContainerActivity.class, next(detail));
            layOut(container);
            RecyclerView rows = (RecyclerView) contained(container).getView().findViewById(R.id.rv_each_question_score);
            assertEquals("35.5", text(rows.getChildAt(0), R.id.tv_num));

            TaskDetail2Activity committed = detail("t-2");
            assertEquals("80%", text(mounted(committed).getView(), R.id.accuracy));
            layOut(committed);
            rows = (RecyclerView) mounted(committed).getView().findViewById(R.id.rv_each_question_score);
            assertEquals("10.5", text(rows.getChildAt(0), R.id.tv_num));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void leavingTheReplyWhileItsRecordingLoadsClosesQuietly() throws Exception {
        TestSupport.logIn("student");
        // A submission whose recording URL points at port 1 on localhost, so the reply is still
        // loading it when the screen is left.
        server.table("submissions").add(JSON.parseObject("{\"taskId\": \"t-read\", \"uuid\": \"u-stu-1001\", \"checkStatus\": 0, "
                + "\"text\": {\"filePath\": \"http://localhost:1/t-read.mp3\", \"readtext\": {\"content\": \"I have a little cat.\"}, \"result\": []}}"));
        TaskDetail2Activity detail = detail("t-read");
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();
        // Keeps the controller so that the test can pause, stop and destroy the reply while the
        // load is pending.
        ActivityController<TaskStuReplyActivity> reply = Robolectric.buildActivity(TaskStuReplyActivity.class, next(detail)).setup();
        TestSupport.idleUntil(() -> mounted(reply.get()) instanceof TaskReadReplyFragment && mounted(reply.get()).getView() != null);
        layOut(reply.get());
        reply.get().findViewById(R.id.layout_record_back).performClick();
        reply.pause().stop().destroy();
        // Closing must leave the latest dialog dismissed, with nothing shown after the activity is
        // gone.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens t-3's detail and follows its start button to the free listening screen.
     */
    private FreeListeningActivity freeListening() throws Exception {
        TaskDetail2Activity detail = detail("t-3");
        mounted(detail).getView().findViewById(R.id.btn_start).performClick();
        return open(FreeListeningActivity.class, next(detail));
    }

    @Test
    public void freeListeningGoesThroughItsSubExamsAndSubmitsAllRecordings() throws Exception {
        TestSupport.logIn("student");
        FreeListeningActivity listening = freeListening();
        View screen = listening.getWindow().getDecorView();
        assertEquals("/ 3 看图说话", text(screen, R.id.tv_total_index));
        // The picture talk shows its pictures; a tap opens them full screen from that one.
        layOut(listening);
        RecyclerView images = (RecyclerView) listening.findViewById(R.id.task_images);
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals("图二", text(images.getChildAt(1), R.id.img_Name));
        images.getChildAt(1).findViewById(R.id.img).performClick();
        Intent photos = next(listening);
        assertEquals(1, photos.getIntExtra("position", -1));
        // Skips the first exercise's prompt before recording starts.
        listening.findViewById(R.id.tv_skip).performClick();

        String[] types = {"/ 3 看图说话", "/ 3 快速应答", "/ 3 情景提问"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], text(screen, R.id.tv_total_index));
            // Each sub-exam gets 3 s of recording; idling after next runs the posted switch to the
            // next one.
            record(listening, 3000);
            assertEquals(View.VISIBLE, listening.findViewById(R.id.next).getVisibility());
            listening.findViewById(R.id.next).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Once all three are recorded the whole task is submitted, and the finishing dialog's
        // positive button closes the screen.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "作业已经提交完成，请等待老师批阅".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(listening.isFinishing());

        JSONArray spokens = submission("t-3").getJSONArray("spokens");
        assertEquals(3, spokens.size());
        assertEquals(38, spokens.getJSONObject(1).getIntValue("type"));
        assertTrue(spokens.getJSONObject(2).getJSONArray("subExamList").getJSONObject(0).getString("filePath").endsWith(".mp3"));
        // The task is finished: its detail opens on the committed result.
        assertTrue(server.finished(server.find("tasks", "taskId", "t-3"), "u-stu-1001"));
        assertTrue(mounted(detail("t-3")) instanceof TaskYiJiaoReadCommitedResultFragment);
    }

    @Test
    public void itemByItemSubmitKeepsTheTaskUnfinishedAndBackAsksFirst() throws Exception {
        TestSupport.logIn("student");
        JSONObject task = server.find("tasks", "taskId", "t-3");
        // submitType 1 uploads each item on its own; it is reset to 0 in finally.
        task.put("submitType", 1);
        try {
            FreeListeningActivity listening = freeListening();
            listening.findViewById(R.id.tv_skip).performClick();
            // The toast count taken before recording lets the test wait for the one shown after
            // this item's upload.
            int toasts = ShadowToast.shownToastCount();
            record(listening, 3000);
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(1, server.find("studentWorks", "taskId", "t-3").getJSONArray("items").size());
            // The uploaded recording stays for the playback button.
            assertTrue(new File((String) ReflectionHelpers.getField(listening, "currentMp3File")).exists());
            assertFalse(server.finished(task, "u-stu-1001"));

            // Back asks first: the negative button keeps the screen and the positive one finishes
            // it.
            listening.onBackPressed();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("退出测试提醒", dialog.getTitleView().getText().toString());
            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            assertFalse(listening.isFinishing());
            listening.onBackPressed();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(listening.isFinishing());
        } finally {
            task.put("submitType", 0);
        }
    }

    @Test
    public void spokenItemsWithoutSubExamsOrImagesStillParse() {
        // Items without subExamList or images must come back with empty lists, which the isEmpty
        // calls need.
        List<AttachSpoken> spokens = AttachSpoken.getAttachSpokensFromJsonArray(JSONArray.parseArray(
                "[{\"sequence\":1,\"text\":\"Hello\"},{\"sequence\":2,\"subExamList\":[{\"sequence\":1,\"text\":\"Hi\"}]}]"));
        assertTrue(spokens.get(0).getSubExamList().isEmpty());
        assertTrue(spokens.get(1).getSubExamList().get(0).getImages().isEmpty());
    }

    @Test
    public void theNextExerciseTakesThePlaceOfTheLastMediaAndAResumeKeepsTheUsersPause() throws Exception {
        TestSupport.logIn("student");
        TaskDetail2Activity detail = detail("t-3");
        mounted(detail).getView().findViewById(R.id.btn_start).performClick();
        ActivityController<FreeListeningActivity> screen = Robolectric.buildActivity(FreeListeningActivity.class, next(detail)).setup();
        FreeListeningActivity listening = screen.get();
        // The first exercise's sound (1 s) is still playing when the second, a video, comes.
        record(listening, 500);
        // 500 ms is shorter than the 1000 ms sound set in setUp, so the first sound is still
        // playing when next is tapped.
        listening.findViewById(R.id.next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counts fragments added to the media container; exactly one means the second exercise
        // replaced the first's media instead of adding to it.
        int media = 0;
        for (Fragment fragment : listening.getSupportFragmentManager().getFragments()) {
            media += fragment != null && fragment.isAdded() && fragment.getId() == R.id.fl_media_container ? 1 : 0;
        }
        assertEquals(1, media);

        // The third exercise's model tone, paused by leaving and resumed, then paused by the user, stays paused.
        record(listening, 500);
        listening.findViewById(R.id.next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first pause and resume restarts the model tone, the user then pauses it, and a
        // second resume must leave it paused.
        screen.pause().resume();
        listening.findViewById(R.id.imgVedio).performClick();
        screen.pause().resume();
        assertFalse(ReflectionHelpers.<MediaPlayer>getField(listening, "mediaPlayerModelTone").isPlaying());
    }

    @Test
    public void crashLogIsStored() throws Exception {
        TestSupport.logIn("student");
        FreeListeningActivity listening = freeListening();
        // The size before the upload is the index of the new row.
        int before = server.table("crashLogs").size();
        GroupApi.getInstance().uploadCrashMessage(listening, "提交失败", new FastJsonCallback(listening));
        TestSupport.idleUntil(() -> server.table("crashLogs").size() == before + 1);
        JSONObject log = server.table("crashLogs").getJSONObject(before);
        assertEquals("u-stu-1001", log.getString("userId"));
        assertEquals("提交失败", log.getString("crashMsg"));
    }

    @Test
    public void audioPlayerPlaysAnotherTrackAndSurvivesAMissingFile() throws Exception {
        // EMULATE makes the player fail on calls in a wrong state as a device's does.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        cn.j0.yijiao.ui.AudioPlayer audio = new cn.j0.yijiao.ui.AudioPlayer(
                new android.widget.SeekBar(RuntimeEnvironment.getApplication()), null);
        audio.playUrl("/sdcard/a.mp3");
        android.media.MediaPlayer first = audio.mediaPlayer;
        // Playing a second URL must end the first player, which is left in the END state.
        audio.playUrl("/sdcard/b.mp3");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The exception makes c.mp3 unreadable; playUrl and stop must then return without
        // throwing, which is all this test checks.
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/c.mp3"),
                new java.io.IOException("unreadable"));
        audio.playUrl("/sdcard/c.mp3");
        audio.stop();
    }
}
