package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * Every booklist.
 */
public class BooklistListActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
