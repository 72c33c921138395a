/*
 * Shows the changelog layout inside FragmentContainerActivity. launch opens the fragment there
 * with no arguments, and onViewCreated casts the host to set the action bar title, so the fragment
 * must run inside that activity. Both init hooks do nothing.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentContainerActivity;

/**
 * The app's version history.
 */
@ContentView(R.layout.fragment_changelog)
public class ChangelogFragment extends BaseFragment {

    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, ChangelogFragment.class, null);
    }

    @Override
    protected void initViewOnce(View view) {
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FragmentContainerActivity) getActivity()).getSupportActionBar().setTitle(R.string.changelog_title);
    }
}
