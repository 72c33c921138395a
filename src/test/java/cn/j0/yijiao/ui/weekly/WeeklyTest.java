/*
 * Robolectric tests walk the weekly report screens against a replacement server after a student
 * login. Each test opens the weekly list through openList, which launches WeeklyFragment from a
 * bare activity, follows the started FragmentContainerActivity and waits for rows. From there the
 * tests tap into a report's three tabs, narrow the list with a keyword, or page and refresh it.
 * The helpers find a tab's fragment and its listView and fake a row tap, and TestSupport.idleUntil
 * waits out the asynchronous loads between steps.
 */
package cn.j0.yijiao.ui.weekly;

import static cn.j0.yijiao.TestSupport.follow;
import static cn.j0.yijiao.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.CommonWebViewActivity;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.ui.activity.weekly.KnowledgeDetailActivity;
import cn.j0.yijiao.ui.activity.weekly.TopicDetailActivity;
import cn.j0.yijiao.ui.activity.weekly.WeeklyDetailActivity;
import cn.j0.yijiao.ui.fragment.WeeklyAnalyseFragment;
import cn.j0.yijiao.ui.fragment.WeeklyExerciseFragment;
import cn.j0.yijiao.ui.fragment.WeeklyFragment;
import cn.j0.yijiao.ui.fragment.WeeklyTopicFragment;
import cn.j0.yijiao.utils.DateUtil;
import stubserver.ReplacementServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Area I: weekly list (I1), detail tabs (I2, I3), a knowledge point's exams (I4), a topic (I5). */
@RunWith(RobolectricTestRunner.class)
public class WeeklyTest {

    /**
     * Kept per test so the paging test can add rows to the served tables and hold the server
     * state's lock.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets a freshly started server, and the student login comes after it.
        server = TestSupport.startServer();
        TestSupport.logIn("student");
    }

    /** Starts the screen the activity last asked for. */
    private static <T extends Fragment> T fragment(WeeklyDetailActivity detail, Class<T> type) {
        // Scans the detail's attached fragments in order and returns the first that is an instance
        // of type. It returns null when none matches yet or when getFragments returns null, so
        // callers poll on null until the view pager has created that tab.
        List<Fragment> fragments = detail.getSupportFragmentManager().getFragments();
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static ListView list(Fragment fragment) {
        // Every tab fragment is expected to hold its list under the same id, listView.
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    private static void click(ListView listView, int position) {
        // Builds a fresh row view for the position and passes the position as both position and
        // id, so a listener reading the id sees the row index, not an adapter id.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    private static FragmentContainerActivity openList() throws Exception {
        // A bare Activity is only the caller that WeeklyFragment.launch needs; the container it
        // asks for is taken through follow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WeeklyFragment.launch(home);
        final FragmentContainerActivity container = follow(home, FragmentContainerActivity.class);
        // Waits for at least one row. An empty weeklies table would keep this condition false for
        // good.
        TestSupport.idleUntil(() -> ((ListView) container.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        return container;
    }

    @Test
    public void weeklyListOpensTheDetailWhoseTabsLeadToExamsTopicsAndExercises() throws Exception {
        ListView weeklies = (ListView) openList().findViewById(R.id.listView);
        // The server holds two reports, and the second week's report comes first in the list.
        assertEquals(2, weeklies.getAdapter().getCount());
        View first = weeklies.getAdapter().getView(0, null, weeklies);
        assertEquals("第二周学习周报", text(first, R.id.txtWeeklyTitle));
        // The date row is the start and end dates, each passed through DateUtil.toFriendlyDate and
        // joined by the character 一.
        assertEquals(DateUtil.toFriendlyDate("2026-12-07") + "一" + DateUtil.toFriendlyDate("2026-12-13"),
                text(first, R.id.txtDateTime));

        // Row 1 is the first week's report, which is why the action bar title checked below is
        // 第一周学习周报.
        click(weeklies, 1);
        final WeeklyDetailActivity detail = follow((Activity) weeklies.getContext(), WeeklyDetailActivity.class);
        // The analyse tab is created asynchronously, so the test waits until it is attached before
        // reading it.
        TestSupport.idleUntil(() -> fragment(detail, WeeklyAnalyseFragment.class) != null);
        assertEquals("第一周学习周报", detail.getSupportActionBar().getTitle());

        // Tab 1: the week's counts and its knowledge points.
        WeeklyAnalyseFragment analyse = fragment(detail, WeeklyAnalyseFragment.class);
        // The week's figures are 3 exercises done and 1 wrong. The first of its two knowledge
        // points has 2 done and 1 wrong.
        assertEquals("本周共做题 3 道，错题 1 道", ((TextView) analyse.getView().findViewById(R.id.txtStat)).getText().toString());
        ListView points = list(analyse);
        assertEquals(2, points.getAdapter().getCount());
        View point = points.getAdapter().getView(0, null, points);
        assertEquals("分数的加减法", text(point, R.id.txtKpName));
        assertEquals("做题 2 道，错题 1 道", text(point, R.id.txtKpStat));

        // A knowledge point lists its exams: the image stem opens the viewer, the HTML one the web view.
        click(points, 0);
        final KnowledgeDetailActivity exams = follow(detail, KnowledgeDetailActivity.class);
        final ListView examList = (ListView) exams.findViewById(R.id.listView);
        // The exam list gets its adapter only once the exams have loaded, so a null adapter means
        // it is still waiting.
        TestSupport.idleUntil(() -> examList.getAdapter() != null);
        assertEquals(2, examList.getAdapter().getCount());
        // Row 1's stem is HTML put into a WebView through loadDataWithBaseURL, which the shadow
        // records as its last load.
        WebView stem = (WebView) examList.getAdapter().getView(1, null, examList).findViewById(R.id.webView);
        assertEquals("<p>计算：1/5 + 2/5 = ?</p>", shadowOf(stem).getLastLoadDataWithBaseURL().data);
        examList.getAdapter().getView(0, null, examList).findViewById(R.id.llytExamItem).performClick();
        // getNextStartedActivity takes started intents off in order, so each read here gets the
        // intent of the tap just before it.
        Intent image = shadowOf(exams).getNextStartedActivity();
        assertEquals(InfoImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://app.schoolwork.example/files/weekly-exam-1.png",
                image.getStringExtra("BUNDLE_EXTRA_IMAGE_URL"));
        // A second getView builds a new row for position 1; its click still starts the web view
        // with the stem HTML under the extra data.
        examList.getAdapter().getView(1, null, examList).findViewById(R.id.llytExamItem).performClick();
        Intent html = shadowOf(exams).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("<p>计算：1/5 + 2/5 = ?</p>", html.getStringExtra("data"));

        // Tab 2: topics, one opens its content.
        ListView topics = list(fragment(detail, WeeklyTopicFragment.class));
        // This reads the topic tab without waiting. If the pager had not yet attached
        // WeeklyTopicFragment, fragment would return null and list would throw.
        assertEquals(2, topics.getAdapter().getCount());
        click(topics, 0);
        // The topic activity is taken from the detail activity, because the tap on the topic row
        // starts it from there.
        final TopicDetailActivity topic = follow(detail, TopicDetailActivity.class);
        assertEquals("分数的加减法", topic.getSupportActionBar().getTitle());
        final TextView content = (TextView) topic.findViewById(R.id.txtContent);
        // The title is set at once, but the content arrives asynchronously, so the test waits for
        // any text.
        TestSupport.idleUntil(() -> content.getText().length() > 0);
        assertEquals("同分母分数相加减，分母不变，分子相加减。", content.getText().toString().trim());

        // Tab 3: the week's exercises.
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Both the fragment and its list adapter must exist, because the fragment attaches before
        // its exercises load.
        TestSupport.idleUntil(() -> fragment(detail, WeeklyExerciseFragment.class) != null
                && list(fragment(detail, WeeklyExerciseFragment.class)).getAdapter() != null);
        ListView exercises = list(fragment(detail, WeeklyExerciseFragment.class));
        assertEquals(2, exercises.getAdapter().getCount());
        assertEquals("练习：3/7 + 2/7 = ?", text(exercises.getAdapter().getView(0, null, exercises), R.id.txtStem).trim());
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        final FragmentContainerActivity container = openList();
        final ListView weeklies = (ListView) container.findViewById(R.id.listView);
        WeeklyFragment list = (WeeklyFragment) container.getSupportFragmentManager()
                .findFragmentByTag(FragmentContainerActivity.FRAGMENT_TAG);
        // true with the keyword 第一 requests the list again, narrowed to the reports matching that
        // keyword; only the first week's report is left.
        list.asyncGetWeeklies(true, "第一");
        TestSupport.idleUntil(() -> weeklies.getAdapter().getCount() == 1);
        assertEquals("第一周学习周报", text(weeklies.getAdapter().getView(0, null, weeklies), R.id.txtWeeklyTitle));
    }

    private static void frames() {
        // Advances the main looper's clock by one second, so posted and delayed work such as
        // layout and scroll frames runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theLoadingRowIgnoresTapsAndARefreshEmptiesTheListAtOnce() throws Exception {
        // Snapshots the weeklies table so that the finally block puts it back even when an
        // assertion fails.
        Map<String, List<Object>> kept = TestSupport.keep("weeklies");
        try {
            for (int i = 0; i < 20; i++) {
                // Copies of the report with weeklyId 1 get ids 100 to 119, which makes 22 rows in
                // all: the 2 served before plus these 20.
                server.table("weeklies").add(((JSONObject) server.find("weeklies", "weeklyId", 1).clone()).fluentPut("weeklyId", 100 + i));
            }
            FragmentContainerActivity container = openList();
            final ListView weeklies = (ListView) container.findViewById(R.id.listView);
            // The server answers the next page only once its loading row has been tapped.
            synchronized (server.getState()) {
                // Selecting row 19 and then scrolling well past the end brings the loading row
                // into view as the list's last child.
                weeklies.setSelection(19);
                frames();
                weeklies.scrollListBy(1000);
                View footer = weeklies.getChildAt(weeklies.getChildCount() - 1);
                float y = footer.getTop() + footer.getHeight() / 2f;
                // A DOWN followed by an UP at the middle of the footer row, 10 pixels from the
                // left, makes a tap on it.
                weeklies.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
                weeklies.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
                frames();
            }
            // After the lock is released, the second page arrives: 20 + 2 = 22 rows.
            TestSupport.idleUntil(() -> weeklies.getAdapter().getCount() == 22);
            // The tap on the loading row must not have been treated as a row tap that opens a
            // report.
            assertNull(shadowOf(container).getNextStartedActivity());

            // A refresh takes the old rows off the screen before its answer comes.
            synchronized (server.getState()) {
                ((WeeklyFragment) container.getSupportFragmentManager().findFragmentByTag(FragmentContainerActivity.FRAGMENT_TAG))
                        .asyncGetWeeklies(true, "");
                frames();
                // Inside the lock, the rows are already gone from the screen after one second of
                // frames.
                assertEquals(0, weeklies.getChildCount());
            }
            // The refresh brings back only the first page, 20 of the 22 rows.
            TestSupport.idleUntil(() -> weeklies.getAdapter().getCount() == 20);
        } finally {
            // Restores the weeklies table so the added rows do not reach later tests.
            TestSupport.restore(kept);
        }
    }
}
