package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.List;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.AttachSpoken;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.BaseActivity;

/**
 * 口语作业逐句跟读（类型35/36/43）。So far only the screen, its extras and the handler that
 * MediaPlayFragment messages (0 = prompt finished); the reading itself comes later.
 */
public class YiJiaoReadingActivity extends BaseActivity {
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";

    public Handler handler = new Handler();

    private Task task;
    private List<AttachSpoken> attachSpokens;
    private double lowestScore;

    public static void launch(Activity from, Task task, List<AttachSpoken> attachSpokens, double lowestScore) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putSerializable("ATTACHSPOKENS", (Serializable) attachSpokens);
        bundle.putDouble("LOWESTSCORE", lowestScore);
        Intent intent = new Intent(from, YiJiaoReadingActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        task = (Task) getIntent().getSerializableExtra(BUNDLE_KEY_TASK);
        attachSpokens = (List<AttachSpoken>) getIntent().getSerializableExtra("ATTACHSPOKENS");
        lowestScore = getIntent().getDoubleExtra("LOWESTSCORE", -1);
    }
}
