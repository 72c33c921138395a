package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.view.View;

import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;

/**
 * 学生提交情况（老师）。So far only the screen and its argument "task"; its layout and request come
 * later.
 */
public class TaskTeaReplyFragment extends BaseFragment {

    public static void launch(Activity activity, Task task) {
        FragmentArgs args = new FragmentArgs();
        args.add("task", task);
        FragmentContainerActivity.launch(activity, TaskTeaReplyFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
    }

    @Override
    protected void initViewAlways(View view) {
    }
}
