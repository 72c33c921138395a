package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.BookListFragment;

/**
 * Bookshelf home: hosts BookListFragment, which casts its activity to this class.
 */
public class IReaderMainActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BookListFragment()).commit();
        }
    }
}
