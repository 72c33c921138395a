package cn.j0.yijiao.ui.activity.message;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.MessageGetFragment;

/**
 * Inbox: hosts MessageGetFragment, which casts its activity to this class.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MessageGetFragment()).commit();
        }
    }
}
