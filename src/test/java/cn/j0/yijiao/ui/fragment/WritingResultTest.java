/*
 * Opens the student reply screen for a writing task under Robolectric and checks what it shows for
 * two students: one whose writing result is stored on the server and one without. openReply starts
 * the server, logs in, builds the task from JSON and passes it with a title and a student id as
 * intent extras. The first test waits for the result fragment, then checks the tab pager, the tab
 * titles, the score circle and the error list in the last tab; the second expects only a toast and
 * no fragment.
 */
package cn.j0.yijiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.ui.fragment.taskwritingreply.ModifyFragment;
import cn.j0.yijiao.ui.widgets.MagicProgressCircle;
import cn.j0.yijiao.ui.widgets.common.PagerSlidingTabStrip;

/** G1: a writing task's 我的回答 shows the stored writing result in four tabs. */
@RunWith(RobolectricTestRunner.class)
public class WritingResultTest {

    private static TaskStuReplyActivity openReply(String studentId) throws Exception {
        // Both tests open the screen the same way, so the server start and login are done here
        // rather than in a @Before method.
        TestSupport.startServer();
        TestSupport.logIn("student");
        // Only taskId, title and taskType are set; the student id extra below decides whose result
        // is asked for.
        Task task = Task.getTaskFromJsonObject(JSON.parseObject(
                "{\"taskId\":\"t-writing\",\"title\":\"英语作文 My Summer\",\"taskType\":{\"code\":5,\"name\":\"作文\"}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskStuReplyActivity.class);
        intent.putExtra("BUNDLE_KEY_TASK", task);
        intent.putExtra("BUNDLE_KEY_TITLE", "我的回答");
        intent.putExtra("BUNDLE_KEY_STUDENT_ID", studentId);
        return Robolectric.buildActivity(TaskStuReplyActivity.class, intent).setup().get();
    }

    @Test
    public void myReplyShowsTheStoredWritingResultInFourTabs() throws Exception {
        final TaskStuReplyActivity reply = openReply("u-stu-1001");
        // The fragment and its progress circle both appear later, so the wait lasts until both are
        // in the layout.
        TestSupport.idleUntil(() -> reply.getSupportFragmentManager().findFragmentById(R.id.flytContent) != null
                && reply.findViewById(R.id.progress) != null);
        final Fragment fragment = reply.getSupportFragmentManager().findFragmentById(R.id.flytContent);
        assertTrue(fragment instanceof TaskWritingReplyFragment);
        ViewPager pager = (ViewPager) reply.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The strip's first child is the LinearLayout holding one TextView per tab, in page order.
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) reply.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("写作能力", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("修改", ((TextView) tabs.getChildAt(3)).getText().toString());
        MagicProgressCircle circle = (MagicProgressCircle) reply.findViewById(R.id.progress);
        // The circle's value and max are private fields read through ReflectionHelpers; the score
        // is 12 out of 15, compared within 0.001.
        assertEquals(12.0, (double) ReflectionHelpers.getField(circle, "value"), 0.001);
        assertEquals(15, (int) ReflectionHelpers.getField(circle, "max"));
        // The last tab lists the two errors the server stored.
        pager.setCurrentItem(3);
        TestSupport.idleUntil(() -> modifyList(fragment) != null && modifyList(fragment).getAdapter().getItemCount() == 2);
    }

    private static RecyclerView modifyList(Fragment host) {
        // The pager's tabs are child fragments of the reply fragment, so they are looked up
        // through its child manager.
        for (Fragment tab : host.getChildFragmentManager().getFragments()) {
            // A tab that is created but has no view yet is skipped, so the caller keeps waiting
            // instead of failing.
            if (tab instanceof ModifyFragment && tab.getView() != null) {
                return (RecyclerView) tab.getView().findViewById(R.id.comm_recycler_view);
            }
        }
        return null;
    }

    @Test
    public void aStudentWithoutAResultGetsTheServerMessage() throws Exception {
        // This student has no stored result: the server's message arrives as a toast and no
        // fragment is ever added to the content frame.
        final TaskStuReplyActivity reply = openReply("u-stu-1002");
        TestSupport.idleUntil(() -> "暂无作文批改结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, reply.getSupportFragmentManager().findFragmentById(R.id.flytContent));
    }
}
