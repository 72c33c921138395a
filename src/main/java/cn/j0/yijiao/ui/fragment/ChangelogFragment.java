package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.j0.yijiao.ui.FragmentContainerActivity;

/**
 * The app's version history.
 */
public class ChangelogFragment extends Fragment {

    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, ChangelogFragment.class, null);
    }
}
