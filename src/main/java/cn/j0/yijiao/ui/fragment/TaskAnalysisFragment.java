/*
 * Shows the task-analysis layout, binding its views with ButterKnife when the view is created and
 * unbinding them when the fragment is destroyed.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.BaseFragment;

public class TaskAnalysisFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_analysis, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bind in onCreateView and clears the references ButterKnife set.
        ButterKnife.unbind(this);
    }

    @Override
    protected void initViewOnce(View view) {

    }

    @Override
    protected void initViewAlways(View view) {

    }


}
