package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * Detail of the book passed in the "book" extra (Book).
 */
public class BookDetailActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
