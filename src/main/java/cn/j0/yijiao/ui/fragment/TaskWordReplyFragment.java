package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;

/**
 * 单词作业的学生作答结果。So far only the fragment and its arguments; its layout comes later.
 */
public class TaskWordReplyFragment extends Fragment {

    private static final String BUNDLE_KEY_WORD = "BUNDLE_KEY_WORD";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_FEEDBACKCONTENT = "BUNDLE_KEY_FEEDBACKCONTENT";
    private static final String BUNDLE_KEY_STUDENT_ID = "BUNDLE_KEY_STUDENT_ID";

    public static Fragment newInstance(StudentCommitResultResponse.Word word, String feedbackContent,
                                       String studentId, Task task) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_WORD, word);
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putString(BUNDLE_KEY_FEEDBACKCONTENT, feedbackContent);
        bundle.putString(BUNDLE_KEY_STUDENT_ID, studentId);
        Fragment fragment = new TaskWordReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
