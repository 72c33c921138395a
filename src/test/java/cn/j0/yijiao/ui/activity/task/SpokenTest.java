package cn.j0.yijiao.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.fragment.ReadingResultFragment;
import stubserver.ReplacementServer;

/** Area C: read aloud, YiJiao reading, free listening, their results, review screens and submits. */
@RunWith(RobolectricTestRunner.class)
public class SpokenTest {

    private ReplacementServer server;
    private final List<Object> savedWorks = new ArrayList<>();
    private final List<Object> savedSubmissions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        savedWorks.addAll(server.table("studentWorks"));
        savedSubmissions.addAll(server.table("submissions"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void restoreSeed() {
        server.table("studentWorks").clear();
        server.table("studentWorks").addAll(savedWorks);
        server.table("submissions").clear();
        server.table("submissions").addAll(savedSubmissions);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static Fragment mounted(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.flytContent);
    }

    private static Fragment contained(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.comm_fragment_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TaskDetail2Activity detail(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetail2Activity.class);
        intent.putExtra("BUNDLE_KEY_TASK_ID", taskId);
        TaskDetail2Activity detail = open(TaskDetail2Activity.class, intent);
        TestSupport.idleUntil(() -> mounted(detail) != null && mounted(detail).getView() != null);
        return detail;
    }

    /** Taps record, reads for the given time, taps again. */
    private static void record(Activity screen, long millis) {
        screen.findViewById(R.id.start_reading).performClick();
        SystemClock.sleep(millis);
        screen.findViewById(R.id.start_reading).performClick();
    }

    private JSONObject submission(String taskId) {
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
        TestSupport.idleUntil(reading::isFinishing);
        FragmentContainerActivity container = open(FragmentContainerActivity.class, next(reading));
        View result = contained(container).getView();
        assertEquals("100", text(result, R.id.score));
        assertEquals("100", text(result, R.id.fluency));

        shadowOf(container).clickMenuItem(R.id.action_menu);
        TestSupport.idleUntil(container::isFinishing);
        JSONObject text = submission("t-read").getJSONObject("text");
        assertEquals(100, text.getIntValue("totalScore"));
        assertEquals(15, text.getIntValue("wordCount"));
        assertEquals("rt-1", text.getJSONObject("readtext").getString("readtextId"));
        assertTrue(text.getString("filePath").endsWith(".mp3"));
    }
}
