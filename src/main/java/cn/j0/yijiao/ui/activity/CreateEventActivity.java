package cn.j0.yijiao.ui.activity;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * Creates a schedule event, or edits the one passed in the "schedule" extra (Schedule) with its
 * reminder option in "remindValue" (int).
 */
public class CreateEventActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
