package cn.j0.yijiao.ui.activity;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * Shows the HTML passed in the "data" extra.
 */
public class CommonWebViewActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
