/*
 * Robolectric tests that drive a student through word tasks against a local server started for
 * each test. Each test opens a task detail, pages through the memorise cards with memorise, and
 * answers every question with runTest and answer. It then checks the finish screen and the rows
 * the server stored. setUp snapshots the studentWorks and submissions tables, and restoreSeed puts
 * them back after each test, so a submission made by one test cannot leak into the next. The final
 * test checks AttachWord's Parcel round trip on its own.
 */
package cn.j0.yijiao.ui.activity.word;

import static cn.j0.yijiao.TestSupport.mounted;
import static cn.j0.yijiao.TestSupport.next;
import static cn.j0.yijiao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.ui.activity.task.TaskListActivity;
import cn.j0.yijiao.ui.fragment.TaskDetailWordFragment;
import cn.j0.yijiao.ui.fragment.TaskListFragment;
import stubserver.ReplacementServer;

/** Area D, student side: memorise a word task, test it in every mode, save progress, submit. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    /**
     * Option text views in display order; index i lines up with LAYOUTS[i], so the matching text
     * picks the matching layout to click.
     */
    private static final int[] OPTIONS = {R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d};
    /**
     * Clickable containers for the four options, in the same order as OPTIONS.
     */
    private static final int[] LAYOUTS = {R.id.layout_a, R.id.layout_b, R.id.layout_c, R.id.layout_d};

    /**
     * Server started fresh in setUp; stored() reads its tables to check what the app sent.
     */
    private ReplacementServer server;
    /**
     * Snapshot taken in setUp and handed back to TestSupport.restore after each test.
     */
    private Map<String, List<Object>> seed;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Kept before logging in or answering anything, so the restore covers every write the test
        // makes to these two tables.
        seed = TestSupport.keep("studentWorks", "submissions");
        // Every data source gets a 500 ms duration and no preparation delay, so sound playback
        // prepares at once instead of leaving the player waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        TestSupport.logIn("student");
    }

    @After
    public void restoreSeed() throws Exception {
        TestSupport.restore(seed);
    }

    /**
     * Opens the task detail for taskId and returns it only once a TaskDetailWordFragment is
     * mounted with its view built, so callers can find txt_commit at once.
     */
    private static TaskDetail2Activity detail(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetail2Activity.class);
        intent.putExtra("BUNDLE_KEY_TASK_ID", taskId);
        TaskDetail2Activity detail = Robolectric.buildActivity(TaskDetail2Activity.class, intent).setup().get();
        TestSupport.idleUntil(() -> mounted(detail) instanceof TaskDetailWordFragment && mounted(detail).getView() != null);
        return detail;
    }

    /** Pages through every card of the memorise screen and starts the test. */
    private static Intent memorise(Intent start, String... titles) {
        // One card is checked per title, so the number of titles passed must equal the number of
        // cards, or the final isFinishing check fails.
        RemenberWordsActivity words = Robolectric.buildActivity(RemenberWordsActivity.class, start).setup().get();
        for (int i = 0; i < titles.length; i++) {
            // Runs posted work so the card's title is bound before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], text(words.getWindow().getDecorView(), R.id.txtTitleName));
            words.findViewById(R.id.btnNext).performClick();
        }
        // A click on next on the last card closes this screen and starts the test.
        assertTrue(words.isFinishing());
        Intent test = next(words);
        assertEquals(TestWordActivity.class.getName(), test.getComponent().getClassName());
        return test;
    }

    /** Answers the question on screen, right or wrong, as a user would in its mode; returns the mode. */
    private static int answer(TestWordActivity test, boolean right) {
        // Reads the private question word and mode by reflection, because the correct answer comes
        // from the activity's own state.
        AttachWord word = ReflectionHelpers.getField(test, "targetWord");
        int mode = ReflectionHelpers.getField(test, "testMode");
        // Modes 1 and 4 offer four options. A right answer clicks the option whose text equals the
        // meaning, and a wrong one clicks the first option that does not.
        if (mode == 1 || mode == 4) {
            for (int i = 0; i < 4; i++) {
                if (text(test.getWindow().getDecorView(), OPTIONS[i]).equals(word.getMeaning()) == right) {
                    test.findViewById(LAYOUTS[i]).performClick();
                    break;
                }
            }
        } else if (mode == 2) {
            ((com.rey.material.widget.EditText) test.findViewById(R.id.edtWord)).setText(right ? word.getName().toUpperCase() : "wrong");
            // In mode 2 the name is typed in upper case, so a right answer only passes if the app
            // ignores case; "wrong" is the wrong answer.
            test.findViewById(R.id.btnSure).performClick();
        } else {
            // Any other mode is read aloud: the word must be on screen, then the record button is
            // held down while the main looper's clock advances.
            assertEquals(word.getName(), text(test.getWindow().getDecorView(), R.id.txtWord));
            // The stand-in scores a one-word reading of 1 s at 5.0 and one of 0.2 s at 0.2.
            View record = test.findViewById(R.id.imgViewRecord);
            long t = SystemClock.uptimeMillis();
            record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // The press lasts 1000 ms for a right answer and 200 ms for a wrong one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(right ? 1000 : 200));
            t = SystemClock.uptimeMillis();
            record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every mode must close the question screen once it has been answered.
        assertTrue(test.isFinishing());
        return mode;
    }

    /** Runs the whole test; questions of the modes in wrongModes (on the first words met) are answered wrong. */
    private static FinishTestActivity runTest(Intent first, Set<Integer> modes, int wrongMode, int wrongAnswers) {
        // Each pass builds the screen that the previous question started, until a screen other
        // than TestWordActivity comes up.
        Intent next = first;
        int wrong = 0;
        while (TestWordActivity.class.getName().equals(next.getComponent().getClassName())) {
            TestWordActivity test = Robolectric.buildActivity(TestWordActivity.class, next).setup().get();
            // Only the first wrongAnswers questions in wrongMode are answered wrong. With
            // wrongAnswers 0, wrong < 0 never holds, so every answer is right.
            boolean right = !(ReflectionHelpers.<Integer>getField(test, "testMode") == wrongMode && wrong < wrongAnswers);
            wrong += right ? 0 : 1;
            // Records each mode met, so a caller can check that every mode came up.
            modes.add(answer(test, right));
            next = next(test);
        }
        // The loop ends on the first screen other than TestWordActivity, which must be the finish
        // screen.
        assertEquals(FinishTestActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FinishTestActivity.class, next).setup().get();
    }

    /**
     * Looks up the row for taskId that belongs to the logged-in student's uuid, and returns null
     * when there is none, so callers can assert nothing was stored.
     */
    private JSONObject stored(String table, String taskId) {
        for (Object row : server.table(table)) {
            if (taskId.equals(((JSONObject) row).getString("taskId")) && "u-stu-1001".equals(((JSONObject) row).getString("uuid"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    @Test
    public void wordTaskFromHomeIsMemorisedTestedInEveryModeSubmittedAndFinished() throws Exception {
        // Follows the whole path from the home grid, through the task list and detail, to a
        // submitted result and the updated list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Measuring and laying out the grid creates the view holders that
        // findViewHolderForAdapterPosition needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, next(home)).setup().get();
        // Page 0 of the list is expected to hold two rows, with t-4 second.
        TaskListFragment unfinished = page(list, 0);
        TestSupport.idleUntil(() -> adapterRows(unfinished).size() == 2);
        assertEquals("t-4", adapterRows(unfinished).get(1).getTaskId());

        TaskDetail2Activity detail = detail("t-4");
        // The detail's commit button starts the memorise screen. Its intent is kept in start and
        // used twice: once to inspect the first card, and once for the real run.
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();
        Intent start = next(detail);
        // The first card: phonogram, examples and meaning, image.
        RemenberWordsActivity firstCard = Robolectric.buildActivity(RemenberWordsActivity.class, start).setup().get();
        // The first card is built only to check its content and is then finished, so memorise can
        // begin again from the same intent.
        View card = firstCard.findViewById(R.id.worddetail);
        assertEquals("ˈæpl", text(card, R.id.pronounce));
        assertEquals("I eat an apple every day.\n苹果", text(card, R.id.txtContent));
        firstCard.finish();

        Set<Integer> modes = new HashSet<>();
        // Passing wrongMode 0 and 0 wrong answers means every answer is right.
        FinishTestActivity finish = runTest(memorise(start, "apple", "banana", "pear", "grape"), modes, 0, 0);
        // All four modes must have come up.
        assertEquals(new HashSet<>(java.util.Arrays.asList(1, 2, 4, 8)), modes);
        View screen = finish.getWindow().getDecorView();
        assertEquals("4", text(screen, R.id.txtFinishCount));
        assertEquals("0", text(screen, R.id.txtWrongCount));
        assertEquals("100%", text(screen, R.id.txtAccuracy));
        assertEquals(R.drawable.gold, shadowOf(((android.widget.ImageView) finish.findViewById(R.id.imgViewCard)).getDrawable()).getCreatedFromResId());
        // Nothing is submitted until the menu action on the finish screen is taken.
        assertNull(stored("submissions", "t-4"));

        // The menu action sends the submission; the test waits until the screen closes after
        // sending.
        finish.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        TestSupport.idleUntil(finish::isFinishing);
        JSONObject submission = stored("submissions", "t-4");
        assertEquals(100, submission.getIntValue("checkScore"));
        // Each of the four words has a row with its id, wrong count and list of wrong modes; the
        // first word has none wrong.
        JSONArray result = submission.getJSONObject("word").getJSONArray("result");
        assertEquals(4, result.size());
        assertEquals("w-1", result.getJSONObject(0).getString("enwordId"));
        assertEquals(0, result.getJSONObject(0).getIntValue("wrongCount"));
        assertEquals(0, result.getJSONObject(0).getJSONArray("wrongType").size());

        // The open detail turned to 查看结果, and the word list shows the task under 已完成.
        assertEquals("查看结果", text(mounted(detail).getView(), R.id.txt_commit));
        // A new list opened with TASKTYPE 3 is switched to its finished tab and must show t-4
        // first.
        TaskListActivity again = Robolectric.buildActivity(TaskListActivity.class, new Intent(home, TaskListActivity.class).putExtra("TASKTYPE", 3)).setup().get();
        again.findViewById(R.id.tv_finished_task).performClick();
        TaskListFragment finished = page(again, 2);
        TestSupport.idleUntil(() -> adapterRows(finished).size() == 2);
        assertEquals("t-4", adapterRows(finished).get(0).getTaskId());
    }

    /**
     * Finds the fragment whose key_status argument equals status, and throws AssertionError if
     * none matches.
     */
    private static TaskListFragment page(TaskListActivity list, int status) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskListFragment && fragment.getArguments().getInt("key_status") == status) {
                return (TaskListFragment) fragment;
            }
        }
        throw new AssertionError("no page " + status);
    }

    /**
     * Reads the rows currently held by a list page's adapter.
     */
    @SuppressWarnings("unchecked")
    private static List<Task> adapterRows(Fragment page) {
        RecyclerView recycler = (RecyclerView) page.getView().findViewById(R.id.comm_recycler_view);
        return ((TaskListFragment.TaskListAdapter) recycler.getAdapter()).getData();
    }

    /**
     * The first two mode-8 questions are read with the 200 ms press, and every other answer is
     * right.
     */
    @Test
    public void wrongReadingsAreCountedAndLowerTheAccuracyAndMedal() throws Exception {
        TaskDetail2Activity detail = detail("t-4");
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();
        FinishTestActivity finish = runTest(memorise(next(detail), "apple", "banana", "pear", "grape"), new HashSet<>(), 8, 2);
        View screen = finish.getWindow().getDecorView();
        assertEquals("2", text(screen, R.id.txtWrongCount));
        // Two wrong answers lower the accuracy to 87% and change the card image from gold to
        // silver.
        assertEquals("87%", text(screen, R.id.txtAccuracy));
        assertEquals(R.drawable.silver, shadowOf(((android.widget.ImageView) finish.findViewById(R.id.imgViewCard)).getDrawable()).getCreatedFromResId());

        finish.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        TestSupport.idleUntil(finish::isFinishing);
        JSONObject submission = stored("submissions", "t-4");
        assertEquals(87, submission.getIntValue("checkScore"));
        int wrongWords = 0;
        // Each word that had a wrong answer must have exactly one, typed [8], and exactly two such
        // words are counted.
        for (Object o : submission.getJSONObject("word").getJSONArray("result")) {
            JSONObject word = (JSONObject) o;
            if (word.getIntValue("wrongCount") > 0) {
                wrongWords++;
                assertEquals(1, word.getIntValue("wrongCount"));
                assertEquals("[8]", word.getJSONArray("wrongType").toJSONString());
            }
        }
        assertEquals(2, wrongWords);
    }

    @Test
    public void threeWordsStillGetChoicesAnUnloadableSoundIsSkippedAndBackAsksWithoutWords() throws Exception {
        // A task's three words are read from the server's data and launched from a bare activity,
        // not from a detail screen.
        ArrayList<AttachWord> words = AttachWord.getAttachWordsFromJsonArray(
                server.find("tasks", "taskId", "t-word-done").getJSONObject("attachment").getJSONArray("attachWords"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RemenberWordsActivity.launch(from, words, "t-word-done");
        Intent first = memorise(next(from), "teacher", "student", "school");
        // The player fails as a device's does; the sound cannot be loaded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Loading the first word's sound raises an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(words.get(0).getPron()), new IOException("unreachable"));
        TestWordActivity test = Robolectric.buildActivity(TestWordActivity.class, first).setup().get();
        // A click on the sound button when its source cannot be loaded must not stop the question
        // from being answered afterwards.
        test.findViewById(R.id.img_video).performClick();
        answer(test, true);
        // The remaining questions are answered right; the finish screen must count three words.
        FinishTestActivity finish = runTest(next(test), new HashSet<>(), 0, 0);
        assertEquals("3", text(finish.getWindow().getDecorView(), R.id.txtFinishCount));

        // With an empty word list in the application, a test screen is built without an intent.
        BaseApplication.getInstance().setAttachWords(new ArrayList<AttachWord>());
        TestWordActivity empty = Robolectric.buildActivity(TestWordActivity.class).setup().get();
        // The back button must still show the exit hint dialog.
        empty.findViewById(R.id.imgViewLeft).performClick();
        assertEquals(empty.getString(R.string.test_word_exit_hint),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    /**
     * Saves progress after one wrong answer and checks that the task is not submitted and stays
     * unfinished.
     */
    @Test
    public void savedProgressKeepsTheTaskUnfinishedAndWordDetailReturnsToTheTest() throws Exception {
        TaskDetail2Activity detail = detail("t-5");
        mounted(detail).getView().findViewById(R.id.txt_commit).performClick();
        Intent first = memorise(next(detail), "red", "yellow", "green", "blue");
        TestWordActivity test = Robolectric.buildActivity(TestWordActivity.class, first).setup().get();
        // The first question is answered wrong before the next one is built.
        answer(test, false);
        test = Robolectric.buildActivity(TestWordActivity.class, next(test)).setup().get();

        // D5: the word's card by its position; 继续测试 returns and the test moves to a new question.
        Intent intent = new Intent(test, WordDetailActivity.class).putExtra("wordlocation", 1);
        // Word position 1 is the second word, so the card shows yellow.
        WordDetailActivity wordDetail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yellow", ((Toolbar) wordDetail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("The sun is yellow.\n黄色", text(wordDetail.findViewById(R.id.worddetail), R.id.txtContent));
        // The continue button closes both the word card and the open question, and starts a new
        // question.
        wordDetail.findViewById(R.id.btnContinueTest).performClick();
        assertTrue(wordDetail.isFinishing());
        assertTrue(test.isFinishing());
        test = Robolectric.buildActivity(TestWordActivity.class, next(test)).setup().get();

        // Saving closes the screen. The save writes only to studentWorks, holding one answered
        // question and one wrong answer across the four words.
        test.findViewById(R.id.tv_save).performClick();
        TestWordActivity saving = test;
        TestSupport.idleUntil(saving::isFinishing);
        assertNull(stored("submissions", "t-5"));
        JSONObject progress = stored("studentWorks", "t-5").getJSONObject("progress");
        JSONArray words = progress.getJSONArray("result");
        assertEquals(4, words.size());
        int done = 0;
        int wrong = 0;
        for (Object o : words) {
            done += ((JSONObject) o).getJSONArray("didType").size();
            wrong += ((JSONObject) o).getIntValue("wrongCount");
        }
        assertEquals(1, done);
        assertEquals(1, wrong);

        // The task stays unfinished: the detail offers to go on learning.
        TaskDetail2Activity again = detail("t-5");
        // The reopened detail offers to keep reading, and the server does not count the task as
        // finished for this student.
        assertEquals(again.getString(R.string.keep_reading), text(mounted(again).getView(), R.id.txt_commit));
        assertFalse(server.finished(server.find("tasks", "taskId", "t-5"), "u-stu-1001"));
    }

    /**
     * Builds a word from JSON, writes it to a Parcel and reads it back through CREATOR.
     */
    @Test
    public void wordKeepsItsMicroCourseThroughAParcel() {
        AttachWord word = AttachWord.getAttachWordFromJsonObject(JSONObject.parseObject(
                "{\"name\":\"apple\",\"microcourse\":\"mc-1\",\"pron\":\"apple.mp3\",\"sequence\":2}"));
        Parcel parcel = Parcel.obtain();
        word.writeToParcel(parcel, 0);
        // Reading starts where writing ended, so the position must go back to 0 before
        // createFromParcel.
        parcel.setDataPosition(0);
        AttachWord copy = AttachWord.CREATOR.createFromParcel(parcel);
        // The four fields must come back joined in the order they were written.
        assertEquals("apple|mc-1|apple.mp3|2", copy.getName() + "|" + copy.getMicrocourse() + "|" + copy.getPron() + "|" + copy.getSequence());
    }
}
