package cn.j0.yijiao.ui.activity.message;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * The full text of the message passed in the "message" extra (Message).
 */
public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
