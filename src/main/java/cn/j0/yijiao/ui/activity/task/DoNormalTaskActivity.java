package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.BaseActivity;

/**
 * 做普通（或写作）作业并提交。So far only the screen and its extra; answering and submitting come
 * later.
 */
public class DoNormalTaskActivity extends BaseActivity {
    private static final String BUNDLE_KEY_TASK_ID = "BUNDLE_KEY_TASK_ID";

    private String taskId;

    public static void launch(Activity from, String taskId) {
        Intent intent = new Intent(from, DoNormalTaskActivity.class);
        intent.putExtra(BUNDLE_KEY_TASK_ID, taskId);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        taskId = getIntent().getStringExtra(BUNDLE_KEY_TASK_ID);
    }
}
