package cn.j0.yijiao.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * Closed classes, which can be opened again.
 */
public class UnusedClassActivity extends BaseActivity {

    public static void launch(Activity from) {
        from.startActivity(new Intent(from, UnusedClassActivity.class));
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
