package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * The books of the booklist passed in the "bookList" extra (Booklist), or more hot books without it.
 */
public class BookListActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
