package cn.j0.yijiao.ui.fragment;

import android.view.View;

import cn.j0.yijiao.ui.BaseFragment;

/**
 * The analysis tab of a weekly report: arguments "statData" (StatData) and "weeklyId" (int).
 */
public class WeeklyAnalyseFragment extends BaseFragment {

    @Override
    protected void initViewOnce(View view) {
    }

    @Override
    protected void initViewAlways(View view) {
    }
}
