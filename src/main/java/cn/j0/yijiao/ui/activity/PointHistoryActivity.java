package cn.j0.yijiao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * A teacher's points and their history.
 */
public class PointHistoryActivity extends BaseActivity {

    public static void launch(Activity from) {
        from.startActivity(new Intent(from, PointHistoryActivity.class));
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
