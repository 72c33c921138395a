package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.view.View;

import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;

/**
 * 作业统计（老师）。So far only the screen and its argument "taskId"; its layout and request come
 * later.
 */
public class TaskStatisticFragment extends BaseFragment {

    public static void launch(Activity activity, String taskId) {
        FragmentArgs args = new FragmentArgs();
        args.add("taskId", taskId);
        FragmentContainerActivity.launch(activity, TaskStatisticFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
    }

    @Override
    protected void initViewAlways(View view) {
    }
}
