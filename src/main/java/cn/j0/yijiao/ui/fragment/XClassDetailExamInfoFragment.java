package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.j0.yijiao.dao.bean.xclass.TimeLine;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;

/**
 * Answer statistics of one xclass exam: per input the right answer and which students chose what.
 * The students object ({userId: {userName}}) comes as a JSON string.
 */
public class XClassDetailExamInfoFragment extends Fragment {
    public static final String FRAGMENTARGS_KEY_EXAM = "FRAGMENTARGS_KEY_EXAM";
    public static final String FRAGMENTARGS_KEY_STUDENTS = "FRAGMENTARGS_KEY_STUDENTS";

    public static void launch(Activity from, TimeLine.Exam exam, String studentsJson) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_EXAM, exam);
        args.add(FRAGMENTARGS_KEY_STUDENTS, studentsJson);
        FragmentContainerActivity.launch(from, XClassDetailExamInfoFragment.class, args);
    }
}
