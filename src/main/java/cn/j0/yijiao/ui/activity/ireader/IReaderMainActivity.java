package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.BookListFragment;

/**
 * Bookshelf home: hosts BookListFragment, which casts its activity to this class.
 */
@ContentView(R.layout.activity_ireader_main)
public class IReaderMainActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, "书架");
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flytContent, new BookListFragment()).commit();
        }
    }
}
