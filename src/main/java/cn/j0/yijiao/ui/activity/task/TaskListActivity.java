/*
 * Shows a user's tasks as swipeable list pages under a three-tab header. initViews builds two
 * pages from the intent: unfinished and finished TaskListFragments for normal work, or two
 * SummerTaskListFragments for summer work. A ViewPager adapter serves these pages from the
 * fragments list. selectTab keeps the pager, the tab texts and the underline views in step. It is
 * reached from tab clicks, page swipes and the app-wide KVO event SetTabCommit, which this
 * activity subscribes to in onCreate and drops in onDestroy.
 */
package cn.j0.yijiao.ui.activity.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.ShuJiaBook;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.SummerTaskListFragment;
import cn.j0.yijiao.ui.fragment.TaskListFragment;
import cn.j0.yijiao.utils.KVO;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseActivity implements KVO.Observer {
    /**
     * Intent extras: KEY_WORK_TYPE chooses between the NORMAL and SUMMER page sets, and
     * KEY_SUMMER_TASK carries the book for the summer pages.
     */
    public static final String KEY_WORK_TYPE = "key_work_type";
    public static final String KEY_SUMMER_TASK = "key_summer_work";
    public static final int KEY_WORK_TYPE_NORMAL = 0;
    public static final int KEY_WORK_TYPE_SUMMER = 1;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_finished_task)
    TextView tv_finished_task;
    @Bind(R.id.tv_unfinished_task)
    TextView tv_unfinished_task;
    @Bind(R.id.tv_task_analysis)
    TextView tv_task_analysis;
    @Bind(R.id.vp_container)
    public ViewPager vp_container;

    @Bind(R.id.v_line1)
    View v_line1;
    @Bind(R.id.v_line2)
    View v_line2;
    @Bind(R.id.v_line3)
    View v_line3;

    private TaskStatuesInterface taskStatuesInterface;

    /**
     * Read from the TASKTYPE extra, -1 when absent, and copied into every page's arguments.
     */
    private int taskType;


    /**
     * All setup runs in the onCreate override below, so both hooks stay empty.
     */
    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }

    public interface TaskStatuesInterface {
        void setTaskStatus(int status);

        void setTaskType(int taskType);
    }

    /**
     * Page order matters: index 0 must be the unfinished list and index 1 the finished one,
     * matching the positions that click_view and selectTab use.
     */
    private List<Fragment> fragments;

    /**
     * Other keys and all args are ignored; SetTabCommit jumps to tab 1, which is the finished list
     * for normal work.
     */
    @Override
    public void onEvent(String key, Object... args) {
        if (key.equals("SetTabCommit")) {
            selectTab(1);
        }
    }

    /**
     * Maps each tab to its page: unfinished 0, finished 1, analysis 2; an unmatched id falls back
     * to 0.
     */
    @OnClick({R.id.tv_unfinished_task, R.id.tv_finished_task, R.id.tv_task_analysis})
    public void click_view(View v) {
        int pos = 0;
        switch (v.getId()) {

            case R.id.tv_finished_task:
                pos = 1;
                break;
            case R.id.tv_unfinished_task:
                pos = 0;
                break;
            case R.id.tv_task_analysis:
                pos = 2;
                break;
        }
        selectTab(pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy; while registered, a SetTabCommit event reaches
        // onEvent and from there selectTab.
        BaseApplication.getInstance().getKvo().registerObserver("SetTabCommit", this);
        setContentView(R.layout.activity_task_list);
        ButterKnife.bind(this);
        taskType = getIntent().getIntExtra("TASKTYPE", -1);
        initViews();
    }

    private void initViews() {
        // A missing extra means normal work; any value other than 0 takes the summer branch.
        int type = getIntent().getIntExtra(KEY_WORK_TYPE, KEY_WORK_TYPE_NORMAL);
        setAppSupportActionBar(toolbar, R.string.main_menu_work_list);
        fragments = new ArrayList<>();
        if (type == KEY_WORK_TYPE_NORMAL) {
            TaskListFragment noFinishedFragment = new TaskListFragment();
            Bundle noFinishedTaskBundle = new Bundle();
            // Status codes sent to the list pages: 0 for unfinished and 2 for finished here, while
            // the summer pages below use 1 and 2.
            noFinishedTaskBundle.putInt("key_status", 0);
            noFinishedTaskBundle.putInt("TASKTYPE", taskType);
            noFinishedFragment.setArguments(noFinishedTaskBundle);
            fragments.add(noFinishedFragment);

            TaskListFragment finishedFragment = new TaskListFragment();
            Bundle finishedTaskBundle = new Bundle();
            finishedTaskBundle.putInt("key_status", 2);
            finishedTaskBundle.putInt("TASKTYPE", taskType);
            finishedFragment.setArguments(finishedTaskBundle);
            fragments.add(finishedFragment);


        } else { //KEY_WORK_TYPE_SUMMER

            // Both summer pages are given this book; it is null when the extra was not supplied.
            ShuJiaBook summerBook = (ShuJiaBook) getIntent().getSerializableExtra(KEY_SUMMER_TASK);

            SummerTaskListFragment summerWorkFragment = new SummerTaskListFragment();
            Bundle summerWorkFragmentBundle = new Bundle();
            summerWorkFragmentBundle.putSerializable("summer_book", summerBook);
            summerWorkFragmentBundle.putInt("TASKTYPE", taskType);
            summerWorkFragmentBundle.putInt("key_status", 1);

            summerWorkFragment.setArguments(summerWorkFragmentBundle);

            SummerTaskListFragment summerAdvanceFragment = new SummerTaskListFragment();
            Bundle summerAdvanceBundle = new Bundle();
            summerAdvanceBundle.putSerializable("summer_book", summerBook);
            summerAdvanceBundle.putInt("TASKTYPE", taskType);
            summerAdvanceBundle.putInt("key_status", 2);
            summerAdvanceFragment.setArguments(summerAdvanceBundle);

            fragments.add(summerWorkFragment);
            fragments.add(summerAdvanceFragment);

        }
        // getCount returns fragments.size(), so the pager only asks getItem for indices of
        // fragments built above.
        FragmentStatePagerAdapter fPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // 为ViewPager设置adapter，让不同的页面显示出来
        vp_container.setAdapter(fPagerAdapter);
        // A limit of 3 exceeds the two pages, so the pager keeps both pages alive instead of
        // tearing one down on a swipe.
        vp_container.setOffscreenPageLimit(3);
        // Swipes update the tab row through selectTab; its setCurrentItem targets the page already
        // shown, so no further page change follows.
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Sets the initial tab marks, since adding the listener does not report the page already
        // on screen.
        selectTab(0);
    }

    /**
     * Moves the pager, then marks exactly one tab as selected and shows only that tab's underline.
     * INVISIBLE keeps the space of the hidden lines, so the row does not shift. A position outside
     * 0 to 2 moves the pager but leaves the tab row as it was.
     */
    public void selectTab(int position) {
        if (vp_container != null) {
            vp_container.setCurrentItem(position);
            switch (position) {
                case 0:
                    tv_unfinished_task.setSelected(true);
                    tv_finished_task.setSelected(false);
                    tv_task_analysis.setSelected(false);
                    v_line1.setVisibility(View.VISIBLE);
                    v_line2.setVisibility(View.INVISIBLE);
                    v_line3.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    tv_unfinished_task.setSelected(false);
                    tv_finished_task.setSelected(true);
                    tv_task_analysis.setSelected(false);
                    v_line1.setVisibility(View.INVISIBLE);
                    v_line2.setVisibility(View.VISIBLE);
                    v_line3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    tv_unfinished_task.setSelected(false);
                    tv_finished_task.setSelected(false);
                    tv_task_analysis.setSelected(true);
                    v_line1.setVisibility(View.INVISIBLE);
                    v_line2.setVisibility(View.INVISIBLE);
                    v_line3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Removing the observer stops KVO from reaching this activity after it is gone; unbind then
     * clears the view fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("SetTabCommit", this);
        ButterKnife.unbind(this);
    }

    public void setTaskStatueInterface(TaskStatuesInterface taskStatuesInterface) {
        this.taskStatuesInterface = taskStatuesInterface;
    }
}
