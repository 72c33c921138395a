package cn.j0.yijiao.ui.fragment;

import android.view.View;

import cn.j0.yijiao.ui.BaseFragment;

/**
 * The exercise tab of a weekly report: argument "weeklyId" (int).
 */
public class WeeklyExerciseFragment extends BaseFragment {

    @Override
    protected void initViewOnce(View view) {
    }

    @Override
    protected void initViewAlways(View view) {
    }
}
