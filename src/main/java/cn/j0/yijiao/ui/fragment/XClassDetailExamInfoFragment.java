/*
 * Shows, for each input of one exam, its sequence and right answer, then which students picked
 * each option and who answered right or wrong. launch packs the exam object and the students JSON
 * string into fragment arguments. initViewOnce reads them back, parses the students into the
 * shared students field and builds one list row per input. Each row turns user ids into names
 * through names(), which looks them up in that field.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.xclass.TimeLine;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.ViewHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Answer statistics of one xclass exam: per input the right answer and which students chose what.
 * The students object ({userId: {userName}}) comes as a JSON string.
 */
@ContentView(R.layout.comm_list_view)
public class XClassDetailExamInfoFragment extends BaseFragment {
    public static final String FRAGMENTARGS_KEY_EXAM = "FRAGMENTARGS_KEY_EXAM";
    public static final String FRAGMENTARGS_KEY_STUDENTS = "FRAGMENTARGS_KEY_STUDENTS";

    @ViewInject(R.id.list_view)
    private ListView listView;

    /**
     * Keyed by user id, and each value is an object whose userName is shown. It is set in
     * initViewOnce before the adapter is attached, so it is ready when rows call names().
     */
    private JSONObject students;

    public static void launch(Activity from, TimeLine.Exam exam, String studentsJson) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_EXAM, exam);
        args.add(FRAGMENTARGS_KEY_STUDENTS, studentsJson);
        FragmentContainerActivity.launch(from, XClassDetailExamInfoFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        TimeLine.Exam exam = (TimeLine.Exam) getArguments().getSerializable(FRAGMENTARGS_KEY_EXAM);
        students = JSON.parseObject(getArguments().getString(FRAGMENTARGS_KEY_STUDENTS));
        listView.setAdapter(new BaseAdapter<TimeLine.Exam.Input>(getActivity(), exam.getInputs(), R.layout.list_xclass_exam_info_item) {
            @Override
            public void convert(ViewHolder helper, TimeLine.Exam.Input item) {
                helper.setText(R.id.tv_title, String.format(getString(R.string.exam_input_title), item.getSequence(), item.getRightAnswer()));
                StringBuilder content = new StringBuilder();
                // Without selectIds the per-option lines are left out, and the row shows only the
                // right and wrong lines.
                if (item.getSelectIds() != null) {
                    // Option letters start at A, so a choiceCount of 4 gives lines A to D, each
                    // looked up in selectIds by its letter. A lookup that gives null or an empty
                    // list shows 无.
                    for (int i = 0; i < item.getChoiceCount(); i++) {
                        String option = String.valueOf((char) ('A' + i));
                        content.append(option).append("：").append(names(item.getSelectIds().get(option))).append("\n");
                    }
                }
                content.append(String.format(getString(R.string.exam_right_users), names(item.getRightUsers()))).append("\n");
                content.append(String.format(getString(R.string.exam_error_users), names(item.getErrorUsers())));
                helper.setText(R.id.tv_content, content.toString());
            }
        });
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast below needs the host to be a FragmentContainerActivity, which is the activity
        // launch opens.
        super.onViewCreated(view, savedInstanceState);
        ((FragmentContainerActivity) getActivity()).getSupportActionBar().setTitle(R.string.exam_info_title);
    }

    /** The students' names, or 无 when nobody. */
    private String names(List<String> userIds) {
        // Null and empty lists both give 无, so every label in the row is followed by some text.
        if (userIds == null || userIds.isEmpty()) {
            return "无";
        }
        StringBuilder names = new StringBuilder();
        for (String userId : userIds) {
            JSONObject student = students == null ? null : students.getJSONObject(userId);
            // Ids are joined with 、. An id not found in students, or any id while students is
            // null, is shown as the raw id. For ids u1 and u2 where only u1 is known, the result
            // is u1's userName, then 、, then u2.
            names.append(names.length() > 0 ? "、" : "").append(student == null ? userId : student.getString("userName"));
        }
        return names.toString();
    }
}
