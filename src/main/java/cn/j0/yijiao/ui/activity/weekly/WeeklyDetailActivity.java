/*
 * Shows one weekly report as three swipeable tabs: analysis, topics and exercises. The Weekly
 * parcel from the intent supplies the title and the id. A single stats request for the current
 * user yields both StatData and the topic list, and the pager is built only when StatData is
 * non-null. The adapter creates each tab's fragment on first request and caches it in an activity
 * field. Each fragment gets just the parts of the response it needs as arguments.
 */
package cn.j0.yijiao.ui.activity.weekly;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.weekly.StatData;
import cn.j0.yijiao.dao.bean.weekly.Topic;
import cn.j0.yijiao.dao.bean.weekly.Weekly;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.fragment.WeeklyAnalyseFragment;
import cn.j0.yijiao.ui.fragment.WeeklyExerciseFragment;
import cn.j0.yijiao.ui.fragment.WeeklyTopicFragment;
import cn.j0.yijiao.ui.widgets.common.PagerSlidingTabStrip;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import m.framework.utils.Utils;

@ContentView(R.layout.activity_weekly_detail)
public class WeeklyDetailActivity extends BaseActivity {

    @ViewInject(value = R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(value = R.id.progress_pv_circular)
    private ProgressView progressView;
    @ViewInject(value = R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(value = R.id.weeklyDetailTab)
    private PagerSlidingTabStrip weeklyDetailTab;

    private Weekly weekly;
    /**
     * Both are filled by the same response before updateView runs, and the adapter reads them only
     * when it first builds a fragment.
     */
    private StatData statData;
    private ArrayList<Topic> topics;

    /**
     * Cached so that getItem returns the same instance for a position; arguments are set only when
     * a fragment is first built, so later changes to statData or topics do not reach it.
     */
    private WeeklyAnalyseFragment analyseFragment;
    private WeeklyTopicFragment topicFragment;
    private WeeklyExerciseFragment exerciseFragment;

    @Override
    protected void preOnCreate() {
        this.weekly = getIntent().getParcelableExtra("weekly");
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, weekly.getWeeklyTitle());

        asyncGetWeeklyStat();
    }

    private void asyncGetWeeklyStat() {
        progressView.start();
        GroupApi.getInstance().getWeeklyStat(weekly.getWeeklyId(),
                Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        progressView.stop();
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            statData = StatData.getStatDataFromJsonObject(response);
                            // The cast is needed because putParcelableArrayList takes an
                            // ArrayList, and it throws ClassCastException if the helper returns
                            // any other List.
                            topics = (ArrayList<Topic>) Topic.topicsFormJSONObject(response);
                            // A null StatData stops the spinner, builds no pager and shows no
                            // message.
                            if (statData != null) {
                                updateView();
                            }
                        } else {
                            showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        progressView.stop();
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }

    private void updateView() {
        setOverflowShowingAlways();
        // The pager receives its adapter before the tab strip is bound to it.
        viewPager.setAdapter(new WeeklyDetailPagerAdapter(getSupportFragmentManager()));
        weeklyDetailTab.setViewPager(viewPager);
        viewPager.setBackgroundResource(R.color.viewpager_bg);
        // Converts 10 dp to pixels for the screen density, so the gap between pages looks the same
        // on every screen.
        viewPager.setPageMargin(Utils.dipToPx(this, 10));
        setTabsValue(weeklyDetailTab);
    }

    private class WeeklyDetailPagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of this array fixes the page count at three, and its order (analysis, topic,
         * exercise) must match the cases in getItem.
         */
        private final String[] titles = {getString(R.string.weekly_detail_analyse_text),
                getString(R.string.weekly_detail_topic_text),
                getString(R.string.weekly_detail_exercise_text)
        };

        public WeeklyDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A new bundle is made on each call, but it is used only when the cached fragment for
            // that position is still null.
            Bundle bundle = new Bundle();
            // A position outside 0 to 2 would return null; getCount keeps positions within the
            // titles range.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (analyseFragment == null) {
                        // The analysis tab gets the stats and the weekly id, the topic tab gets
                        // only the topics, and the exercise tab gets only the id.
                        bundle.putParcelable("statData", statData);
                        bundle.putInt("weeklyId", weekly.getWeeklyId());
                        analyseFragment = new WeeklyAnalyseFragment();
                        analyseFragment.setArguments(bundle);
                    }
                    fragment = analyseFragment;
                    break;
                case 1:
                    if (topicFragment == null) {
                        bundle.putParcelableArrayList("topics", topics);
                        topicFragment = new WeeklyTopicFragment();
                        topicFragment.setArguments(bundle);
                    }
                    fragment = topicFragment;
                    break;
                case 2:
                    if (exerciseFragment == null) {
                        bundle.putInt("weeklyId", weekly.getWeeklyId());
                        exerciseFragment = new WeeklyExerciseFragment();
                        exerciseFragment.setArguments(bundle);
                    }
                    fragment = exerciseFragment;
                    break;
            }
            return fragment;
        }
    }
}
