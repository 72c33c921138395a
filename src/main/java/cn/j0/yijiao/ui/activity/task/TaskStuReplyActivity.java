/*
 * Shows one student's submitted answer to a task. launch packs the task, a toolbar title and the
 * student id into the intent. onCreate reads them back and calls loadWritingResult for writing
 * tasks or loadCommitStuResult for every other type. Each loader starts the spinner and queries
 * GroupApi with the student id, the task id and the current user's uuid. On success it builds a
 * fragment for the task type and places it in flytContent, and failures end in a toast; task and
 * studentId are set once in onCreate and read by these callbacks.
 */
package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.dao.bean.task.WritingResultResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.TaskExamReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskNormalReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskReadReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskWordReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskWritingReplyFragment;
import cn.j0.yijiao.ui.fragment.TaskYiJiaoReadCommitedResultFragment;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.ProgressView;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskStuReplyActivity extends BaseActivity {
    /**
     * Intent extra keys shared by launch and onCreate.
     */
    private static final String BUNDLE_KEY_STUDENT_ID = "BUNDLE_KEY_STUDENT_ID";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.progress_pv_circular)
    ProgressView progressView;

    /**
     * Set once in onCreate and read later by the API callbacks.
     */
    private String studentId;
    private Task task;
    private ArrayList<AttachWord> attachWords;

    /**
     * Fills all three extras that onCreate reads; the task must be present, because onCreate reads
     * its type code at once.
     */
    public static void launch(Activity from, Task task, String title, String studentId) {
        Bundle extra = new Bundle();
        extra.putSerializable(BUNDLE_KEY_TASK, task);
        extra.putString(BUNDLE_KEY_STUDENT_ID, studentId);
        extra.putString(BUNDLE_KEY_TITLE, title);
        Intent intent = new Intent(from, TaskStuReplyActivity.class);
        intent.putExtras(extra);
        from.startActivity(intent);
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }

    /**
     * The layout and bindings must be in place before the toolbar and progress view are used
     * below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        ButterKnife.bind(this);
        task = (Task) getIntent().getSerializableExtra(BUNDLE_KEY_TASK);
        studentId = getIntent().getStringExtra(BUNDLE_KEY_STUDENT_ID);
        String title = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, which then takes the up arrow
        // and the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        // Writing tasks use their own endpoint and response type; every other type code goes
        // through the commit-result endpoint.
        if (task.getTaskType().getCode() == Task.TaskType.TASKTYPE_CODE_WRITE) {
            loadWritingResult();
        } else {
            loadCommitStuResult();
        }

    }

    /**
     * The spinner is stopped on both success and error, and a non-success status shows the
     * server's message instead of a fragment.
     */
    private void loadCommitStuResult() {
        progressView.start();
        // Needs a logged-in user, because the uuid comes from the session's current user.
        GroupApi.getInstance().getCommitStuResult(studentId, task.getTaskId(), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                Logger.e(String.valueOf(jsonObject));
                progressView.stop();
                StudentCommitResultResponse response = StudentCommitResultResponse.getStudentCommitResultResponse(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    Fragment fragment = null;


                    int i;
                    // Each case builds its reply fragment from a different part of the response,
                    // chosen by the task's type code.
                    switch (task.getTaskType().getCode()) {
                        case Task.TaskType.TASKTYPE_CODE_EXERCISE_BOOKS_SCANNED: {
                            // Scanned books: whole exams are tagged type 1 and listed first, and
                            // sub-exams tagged type 2 follow. i advances only when an attachment
                            // is used, so with 3 sub-exams and 2 attachments the first two get
                            // image URLs and the third gets none; extra attachments are ignored.
                            ArrayList<StudentCommitResultResponse.Exam> exams = new ArrayList<>();
                            if (response.getExams() != null) {
                                for (StudentCommitResultResponse.Exam exam : response.getExams()) {
                                    exam.setType(1);
                                }
                                exams.addAll(response.getExams());
                            }
                            if (response.getSubExams() != null) {
                                i = 0;
                                for (StudentCommitResultResponse.Exam exam : response.getSubExams()) {
                                    exam.setType(2);
                                    // attachments are matched to sub exams by position
                                    if (response.getAttach() != null && i < response.getAttach().size()) {
                                        exam.setStuImg(response.getAttach().get(i++).getUrl());
                                    }
                                }
                                exams.addAll(response.getSubExams());
                            }

                            fragment = TaskExamReplyFragment.newInstance(exams, response.getFeedbackContent(), studentId, task);
                            break;
                        }
                        // Scanned exam papers build the list the same way as the case above: type
                        // 1 exams first, then type 2 sub-exams paired with attachments by
                        // position.
                        case Task.TaskType.TASKTYPE_CODE_EXAM_PAPERS_SCANNED: {

                            ArrayList<StudentCommitResultResponse.Exam> exams = new ArrayList<>();
                            if (response.getExams() != null) {
                                for (StudentCommitResultResponse.Exam exam : response.getExams()) {
                                    exam.setType(1);
                                }
                                exams.addAll(response.getExams());
                            }
                            if (response.getSubExams() != null) {
                                i = 0;
                                for (StudentCommitResultResponse.Exam exam : response.getSubExams()) {
                                    exam.setType(2);
                                    if (response.getAttach() != null && i < response.getAttach().size()) {
                                        exam.setStuImg(response.getAttach().get(i++).getUrl());
                                    }
                                }
                                exams.addAll(response.getSubExams());
                            }

                            fragment = TaskExamReplyFragment.newInstance(exams, response.getFeedbackContent(), studentId, task);
                            break;
                        }
                        // Word and reading tasks pass only their part of the response plus the
                        // feedback text.
                        case Task.TaskType.TASKTYPE_CODE_WORD:
                            fragment = TaskWordReplyFragment.newInstance(response.getWord(), response.getFeedbackContent(), studentId, task);
                            break;
                        case Task.TaskType.TASKTYPE_CODE_READ:
                            fragment = TaskReadReplyFragment.newInstance(response.getText(), response.getFeedbackContent(), studentId, task);
                            break;
                        // This fragment reads its input from the arguments bundle under SPOKENS
                        // and task; the cast requires the spokens value to be Serializable at run
                        // time.
                        case Task.TaskType.TASKTYPE_YIJIAO_READING:
                            fragment = new TaskYiJiaoReadCommitedResultFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SPOKENS", (Serializable) response.getSpokens());
                            bundle.putSerializable("task", task);
                            fragment.setArguments(bundle);
                            break;
                        // Other tasks show the attachments and the commit text alongside the
                        // feedback.
                        case Task.TaskType.TASKTYPE_CODE_OTHERS:
                            fragment = TaskNormalReplyFragment.newInstance(response.getAttach(), response.getFeedbackContent(), response.getCommitContent(), studentId, task);
                            break;
                    }
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The fragment replaces what flytContent holds, such as the one restored after a
                    // rotation, and is kept even when the answer comes after the screen was left. A
                    // type code without a reply fragment leaves flytContent as it is.
                    if (fragment != null) {
                        fragmentTransaction.replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                    }
                } else {
                    // On a non-success status the server's message is shown, and the content area
                    // keeps whatever it held.
                    Toast.makeText(TaskStuReplyActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // On a request failure, AppUtil turns the throwable into the message shown.
            @Override
            public void error(Throwable error) {
                progressView.stop();
                Toast.makeText(TaskStuReplyActivity.this, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as loadCommitStuResult but with the writing endpoint; a successful response
     * without a writing object shows nothing, though the spinner still stops.
     */
    private void loadWritingResult() {
        progressView.start();
        GroupApi.getInstance().getWritingResult(studentId, task.getTaskId(), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                progressView.stop();
                WritingResultResponse response = WritingResultResponse.getWritingResultResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    if (response.getWriting() != null) {
                        Fragment fragment = TaskWritingReplyFragment.newInstance(response.getWriting());
                        // Same replacement as in loadCommitStuResult, so a late response is still
                        // applied.
                        getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                    }
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Throwable error) {
                // The spinner is stopped first, so it does not keep running after the request
                // fails.
                progressView.stop();
                Toast.makeText(TaskStuReplyActivity.this, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
