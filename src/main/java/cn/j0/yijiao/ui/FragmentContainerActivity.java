package cn.j0.yijiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import cn.j0.yijiao.R;

/**
 * Hosts one fragment, named by class in the launch intent, under a toolbar that serves as the
 * support action bar. The fragment sets the title itself.
 */
public class FragmentContainerActivity extends BaseActivity {
    public static final String FRAGMENT_TAG = "FRAGMENT_CONTAINER";

    private onBackListener backListener;

    /**
     * The fragment needs a public no-arg constructor. args may be null.
     */
    public static void launch(Activity from, Class<? extends Fragment> clazz, FragmentArgs args) {
        Intent intent = new Intent(from, FragmentContainerActivity.class);
        intent.putExtra("className", clazz.getName());
        if (args != null) {
            intent.putExtra("args", args);
        }
        from.startActivity(intent);
    }

    public void setBackListener(onBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.comm_fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            Fragment fragment;
            try {
                fragment = (Fragment) Class.forName(getIntent().getStringExtra("className")).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            FragmentArgs args = (FragmentArgs) getIntent().getSerializableExtra("args");
            if (args != null) {
                fragment.setArguments(FragmentArgs.transToBundle(args));
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comm_fragment_container, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A registered listener takes over the back key and consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
            backListener.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback that takes over the back key of this screen, registered through setBackListener.
     */
    public interface onBackListener {
        void back();
    }
}
