/*
 * Shows one class as a screen of four entries, each opening a list screen for that class. launch
 * stores the Clazz in the arguments and opens the container activity that hosts this fragment.
 * onCreate reads the Clazz back, onCreateView inflates the layout and binds the click methods, and
 * onViewCreated titles the action bar with the class name. Each click method hands the same Clazz
 * on to the next screen.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;

public class ClassDetailFragment extends Fragment {
    public static final String FRAGMENTARGS_KEY_CLASS = "FRAGMENTARGS_KEY_CLASS";

    /**
     * The Clazz travels as an argument under FRAGMENTARGS_KEY_CLASS, the same key onCreate reads
     * back as a Serializable.
     */
    public static void launch(Activity from, Clazz clazz) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        FragmentContainerActivity.launch(from, ClassDetailFragment.class, args);
    }

    @OnClick(R.id.tv_class_task)
    void taskClick() {
        TaskListFragment.launch(getActivity(), mClazz);
    }


    @OnClick(R.id.tv_class_doc)
    void docClick() {
        DocListFragment.launch(getActivity(), mClazz);
    }

    @OnClick(R.id.tv_class_micro)
    void mircoClick() {
        MicroCourseListFragment.launch(getActivity(), mClazz);
    }

    @OnClick(R.id.tv_class_xclass)
    void xclassClick() {
        XClassListFragment.launch(getActivity(), mClazz);
    }

    private Clazz mClazz;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mClazz stays null, and onViewCreated reads it right away, so this
            // fragment is meant to be opened through launch.
            mClazz = (Clazz) getArguments().getSerializable(FRAGMENTARGS_KEY_CLASS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_class_detail, container, false);
        ButterKnife.bind(this, fragmentView);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be FragmentContainerActivity, which launch provides.
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(mClazz.getClassName());
        setHasOptionsMenu(true);
    }
}
