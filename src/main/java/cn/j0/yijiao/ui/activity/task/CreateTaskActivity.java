package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.BaseActivity;

/**
 * 布置作业（老师）：4 朗读，3 单词，99 普通。So far only the screen and its extra; the form and
 * the request come later.
 */
public class CreateTaskActivity extends BaseActivity {
    private static final String BUNDLE_KEY_TASK_TYPE = "BUNDLE_KEY_TASK_TYPE";

    private int taskType;

    public static void launch(Activity from, int taskType) {
        Intent intent = new Intent(from, CreateTaskActivity.class);
        intent.putExtra(BUNDLE_KEY_TASK_TYPE, taskType);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        taskType = getIntent().getIntExtra(BUNDLE_KEY_TASK_TYPE, 0);
    }
}
