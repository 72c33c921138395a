package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.j0.yijiao.dao.bean.task.Writing;

/**
 * Writing result of one student, opened by TaskStuReplyActivity for task type 5.
 */
public class TaskWritingReplyFragment extends Fragment {
    private static final String BUNDLE_KEY_WRITING = "BUNDLE_KEY_WRITING";

    public static Fragment newInstance(Writing writing) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_WRITING, writing);
        Fragment fragment = new TaskWritingReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
