package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.BaseActivity;

/**
 * 朗读课文（类型4）。So far only the screen and its extras; recording and scoring come later.
 */
public class ReadingActivity extends BaseActivity {
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_TEXT = "BUNDLE_KEY_TEXT";
    private static final String BUNDLE_KEY_READTEXT_ID = "BUNDLE_KEY_READTEXT_ID";

    private Task task;
    private String text;
    private String readtextId;

    public static void launch(Activity from, Task task, String text, String readtextId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putString(BUNDLE_KEY_TEXT, text);
        bundle.putString(BUNDLE_KEY_READTEXT_ID, readtextId);
        Intent intent = new Intent(from, ReadingActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        task = (Task) getIntent().getSerializableExtra(BUNDLE_KEY_TASK);
        text = getIntent().getStringExtra(BUNDLE_KEY_TEXT);
        readtextId = getIntent().getStringExtra(BUNDLE_KEY_READTEXT_ID);
    }
}
