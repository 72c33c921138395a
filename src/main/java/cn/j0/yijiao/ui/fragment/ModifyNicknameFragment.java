package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;

/**
 * Edits the current user's nickname, starting from the name passed in.
 */
public class ModifyNicknameFragment extends Fragment {
    public static final String FRAGMENTARGS_KEY_NICKNAME = "FRAGMENTARGS_KEY_NICKNAME";

    public static void launch(Activity from, String currentName) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_NICKNAME, currentName);
        FragmentContainerActivity.launch(from, ModifyNicknameFragment.class, args);
    }
}
