package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;

/**
 * The micro-courses of the class passed in FRAGMENTARGS_KEY_CLASS.
 */
public class MicroCourseListFragment extends Fragment {
    public static final String FRAGMENTARGS_KEY_CLASS = "FRAGMENTARGS_KEY_CLASS";

    public static void launch(Activity from, Clazz clazz) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        FragmentContainerActivity.launch(from, MicroCourseListFragment.class, args);
    }
}
