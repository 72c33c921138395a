/*
 * Lists each student's state on one task for a teacher. The Task arrives serialized in the
 * arguments. Every onResume asks GroupApi for the check result, and the success callback rebuilds
 * the shared students list with checked students first and unchecked ones after. checkedCount
 * records where the first group ends. Both the adapter and the click listener read that list. Rows
 * before checkedCount show as checked, and later rows are split by stuTaskStatus. Tapping a row
 * with status 2 or more opens TaskStuReplyActivity for that student.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.Check;
import cn.j0.yijiao.dao.bean.task.CheckResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生提交情况（老师）：先列已批阅的学生，再列未批阅和未提交的；点已提交的学生看他的作答。
 */
@ContentView(R.layout.fragment_task_tea_reply)
public class TaskTeaReplyFragment extends BaseFragment {

    @ViewInject(R.id.list_students)
    private ListView listStudents;

    private Task task;
    private final List<Check> students = new ArrayList<>();
    /**
     * Number of leading entries in students that came from the checked list. With 3 checked and 5
     * unchecked it is 3, so rows 0 to 2 show as checked.
     */
    private int checkedCount;
    private BaseAdapter<Check> adapter;

    public static void launch(Activity activity, Task task) {
        FragmentArgs args = new FragmentArgs();
        args.add("task", task);
        FragmentContainerActivity.launch(activity, TaskTeaReplyFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        // loadCheckResult reads task.getTaskId(), so it relies on this assignment having run.
        task = (Task) getArguments().getSerializable("task");
        adapter = new BaseAdapter<Check>(getActivity(), students, R.layout.list_task_tea_reply_item) {
            @Override
            public void convert(ViewHolder helper, Check item) {
                helper.setText(R.id.txt_name, item.getUserName());
                String status;
                // The group is decided by the row's position, so a checked student shows as
                // checked whatever its stuTaskStatus.
                if (students.indexOf(item) < checkedCount) {
                    status = getString(R.string.checked_status_text);
                } else if (item.getStuTaskStatus() >= 2) {
                    status = getString(R.string.unchecked_status);
                } else {
                    status = getString(R.string.uncommitted_status);
                }
                helper.setText(R.id.txt_status, status);
            }
        };
        listStudents.setAdapter(adapter);
        listStudents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes students directly, because no header rows are added to this
                // list.
                Check check = students.get(position);
                // Only rows at status 2 or above open the reply screen. Lower ones show a toast.
                if (check.getStuTaskStatus() >= 2) {
                    TaskStuReplyActivity.launch(getActivity(), task, check.getUserName(), check.getUserId());
                } else {
                    showToastText(R.string.student_not_commit);
                }
            }
        });
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FragmentContainerActivity) getActivity()).getSupportActionBar().setTitle(R.string.student_reply_title);
    }

    /**
     * Loaded on every resume, so a reply marked in TaskStuReplyActivity shows as checked on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCheckResult();
    }

    private void loadCheckResult() {
        GroupApi.getInstance().getCheckResult(task.getTaskId(), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                CheckResultResponse response = CheckResultResponse.getCheckResultResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The list is cleared and refilled in place because the adapter holds it.
                    // checkedCount is taken between the two addAll calls, when only checked
                    // entries are in the list.
                    students.clear();
                    if (response.getCheckeds() != null) {
                        students.addAll(response.getCheckeds());
                    }
                    checkedCount = students.size();
                    // A null group is skipped, so a response without unchecked students lists just
                    // the checked ones.
                    if (response.getUnchecks() != null) {
                        students.addAll(response.getUnchecks());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToastText(AppUtil.getFormatMessage(response.getStatus(), response.getMessage()));
                }
            }

            @Override
            public void error(Throwable error) {
                // No loading dialog is used here, so an error only shows a toast and the previous
                // list stays.
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }
}
