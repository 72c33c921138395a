/*
 * Shows one task's details by fetching the task from the server and mounting a fragment chosen by
 * the attachment mode into the content frame; teachers also get a statistics menu item. launch
 * puts the task id, and optionally a check status, into the intent. postOnCreate reads them
 * together with the current user and then starts asyncGetTaskDetail. For students in some modes,
 * the detail request is chained with further calls, and the returned submission status is written
 * onto the Task before the fragment is built. A registered onBackListener takes over the back key.
 */
package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.api.StringCallback;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.Attachment;
import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.dao.bean.task.TaskDetailResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.TaskDetailExampaperExamFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailNormalFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailReadFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailWordFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailWorkbookExamFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailWritingFragment;
import cn.j0.yijiao.ui.fragment.TaskDetailYiJiaoReadFragment;
import cn.j0.yijiao.ui.fragment.TaskStatisticFragment;
import cn.j0.yijiao.ui.fragment.TaskYiJiaoReadCommitedResultFragment;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.ProgressView;

import java.io.Serializable;

@ContentView(R.layout.activity_task_detail)
public class TaskDetail2Activity extends BaseActivity {

    /**
     * Intent extra key for the server-side task id, which postOnCreate reads back as a String.
     */
    public static final String BUNDLE_KEY_TASK_ID = "BUNDLE_KEY_TASK_ID";
    /**
     * Intent extra key for the check status; only the three-argument launch writes it.
     */
    public static final String BUNDLE_KEY_CHECK_STATUS = "BUNDLE_KEY_CHECK_STATUS";
    public static final String STUTASKSTATUS = "stuTaskStatus";

    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * When non-null, onKeyDown hands every back-key press to this listener instead of using the
     * default handling.
     */
    protected onBackListener backListener;

    /**
     * The fragment most recently placed into flytContent; the default branch for an unknown mode
     * sets it to null.
     */
    private Fragment fragment;

    /*对应服务器上的task的id*/
    public String mTaskId;
    /**
     * Read from the intent in postOnCreate, 0 when the extra is absent, and passed only to the
     * workbook fragment.
     */
    public int checkStatus;
    /**
     * The current user, set in postOnCreate; the options menu and every teacher/student choice in
     * asyncGetTaskDetail read it.
     */
    private User mUser;

    /**
     * Starts this screen with both extras and plays a slide-in-from-right transition on the
     * calling activity.
     */
    public static void launch(Activity from, String taskID, int checkStatus) {
        Bundle extra = new Bundle();
        extra.putString(BUNDLE_KEY_TASK_ID, taskID);
        extra.putInt(BUNDLE_KEY_CHECK_STATUS, checkStatus);

        Intent intent = new Intent(from, TaskDetail2Activity.class);
        intent.putExtras(extra);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     * Works like the three-argument launch but without a check status, so checkStatus reads as 0
     * on the new screen.
     */
    public static void launch(Activity from, String taskID) {
        Bundle extra = new Bundle();
        extra.putString(BUNDLE_KEY_TASK_ID, taskID);

        Intent intent = new Intent(from, TaskDetail2Activity.class);
        intent.putExtras(extra);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     * Replaces any earlier listener; passing null brings back the default back-key handling in
     * onKeyDown.
     */
    public void setBackListener(onBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // These fields are filled before the request starts because its callbacks read mUser,
        // mTaskId and checkStatus.
        mUser = Session.getInstance().getCurrentUser();
        mTaskId = getIntent().getStringExtra(BUNDLE_KEY_TASK_ID);
        checkStatus = getIntent().getIntExtra(BUNDLE_KEY_CHECK_STATUS, 0);
        setAppSupportActionBar(toolbar, R.string.task_detail_title_bar_txt);

        asyncGetTaskDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);

        MenuItem menuStatic = menu.findItem(R.id.action_menu);
        menuStatic.setTitle(R.string.statictis);
        // mUser comes from postOnCreate; the statistics item is visible only to teachers.
        menuStatic.setVisible(mUser.isTeacher());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            // The statistics screen receives only the task id. The event is still passed on to the
            // superclass afterwards, since no true is returned here.
            TaskStatisticFragment.launch(this, mTaskId);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the task and mounts one fragment into flytContent based on the attachment's mode: 1
     * workbook, 2 exam paper, 3 dictation, 4 reading aloud, 5 writing, 8 spoken practice, 99
     * normal. It replaces the fragment restored after a rotation, and is committed even when the
     * answer comes after the screen's state was saved. Students in modes 3 and 8 first create
     * their student work and then fetch their own submission status. Mode-4 students fetch that
     * status directly. Teachers get the fragment at once.
     */
    private void asyncGetTaskDetail() {
        // Started once here; each branch that finishes the flow stops it, some only after a
        // follow-up request has answered.
        progressView.start();

        // Sends the session's current user uuid, which is the same user stored in mUser.
        GroupApi.getInstance().getTaskDetail(mTaskId, Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                // Logs the raw detail response at error level before it is parsed.
                Logger.e("" + jsonObject);

                // The parsed status decides between mounting content and showing the server's
                // message.
                TaskDetailResponse response = TaskDetailResponse.getScannedTaskDetailResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    final Attachment attachment = response.getAttachment();
                    final Task task = response.getTask();
                    // When either the attachment or the task is missing, nothing is mounted.
                    if (attachment != null && task != null) { // 请求到的数据不为空
                        switch (attachment.getAttachMode()) {  //实例化相应的fragment
                            case Attachment.ATTACH_MODE_WORKBOOKEXAM:
                                /*练习册模式*/
                                progressView.stop();
                                // checkStatus reaches only this workbook fragment, together with
                                // the exam data and the task.
                                fragment = TaskDetailWorkbookExamFragment.newInstance(attachment.getAttachExam(), task, checkStatus);
                                // The answer can arrive after the user has left the screen, so a
                                // finishing activity gets no fragment transaction.
                                if (!getActivity().isFinishing()) {
                                    getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                }
                                break;
                            case Attachment.ATTACH_MODE_EXAMPAPEREXAM:
                                /*试卷模式*/
                                progressView.stop();
                                fragment = TaskDetailExampaperExamFragment.newInstance(attachment.getAttachExampaperExam(), task);
                                if (!getActivity().isFinishing()) {
                                    getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                }
                                break;
                            case Attachment.ATTACH_MODE_WORDS:
                                /*默写*/
                                if (mUser.isTeacher()) {
                                    progressView.stop();
                                    // Teachers see the dictation words without any student-work or
                                    // status request.
                                    fragment = TaskDetailWordFragment.newInstance(attachment.getAttachWords(), task);
                                    if (!getActivity().isFinishing()) {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                    }
                                } else {
                                    //学生,先调起接口上传studentwork，如果成功才开始进行
                                    GroupApi.getInstance().uploadCreateStudentWork(mUser.getUuid(), mTaskId, new StringCallback(getActivity()) {

                                        @Override
                                        public void success(String response) {
                                            // The base StringCallback handling runs first, and
                                            // only then is the body checked.
                                            super.success(response);
                                            // Only a body equal to "true", ignoring case, counts
                                            // as success. Any other body stops the spinner and
                                            // shows a retry toast, and no fragment is mounted.
                                            if (response.equalsIgnoreCase("true")) {
                                                // Requests the submission state, passing the current
                                                // user's uuid both before and after the task id.
                                                GroupApi.getInstance().getCommitStuResult(Session.getInstance().getCurrentUser().getUuid(),
                                                        mTaskId, Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
                                                            @Override
                                                            public void success(JSONObject jsonObject) {
                                                                progressView.stop();
                                                                StudentCommitResultResponse response = StudentCommitResultResponse.getStudentCommitResultResponse(jsonObject);
                                                                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                                                                    // The status is stored on the Task before the
                                                                    // fragment is created, so the fragment is built with
                                                                    // the student's current status.
                                                                    task.setStuTaskStatus(response.getStuTaskStatus());

                                                                    fragment = TaskDetailWordFragment.newInstance(attachment.getAttachWords(), task);
                                                                    if (!getActivity().isFinishing()) {
                                                                        getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                                                    }
                                                                } else {
                                                                    // A non-success status shows the server message; the
                                                                    // spinner was already stopped at the start of this
                                                                    // callback.
                                                                    Toast.makeText(TaskDetail2Activity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }

                                                            }

                                                            @Override
                                                            public void error(Throwable error) {
                                                                // A failed status request stops the spinner and
                                                                // shows the error text, and leaves the content frame
                                                                // unchanged.
                                                                progressView.stop();
                                                                Toast.makeText(TaskDetail2Activity.this, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                );
                                            } else {
                                                // The spinner is stopped here because no further
                                                // request follows in this case.
                                                progressView.stop();
                                                Toast.makeText(TaskDetail2Activity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void error(Throwable error) {
                                            super.error(error);
                                            // The base error handling runs before the spinner is
                                            // stopped and the toast is shown.
                                            progressView.stop();
                                            Toast.makeText(TaskDetail2Activity.this, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                break;
                            case Attachment.ATTACH_MODE_READTEXT:
                                /*朗读*/
                                if (mUser.isTeacher()) {
                                    progressView.stop();
                                    // Teachers get the reading fragment at once, without a status
                                    // request.
                                    fragment = TaskDetailReadFragment.newInstance(attachment.getAttachReadtext(), task);
                                    if (!getActivity().isFinishing()) {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                    }
                                } else {
                                    /**学生请求*/
                                    GroupApi.getInstance().getCommitStuResult(Session.getInstance().getCurrentUser()
                                                    .getUuid(), mTaskId,
                                            Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
                                                @Override
                                                public void success(JSONObject jsonObject) {
                                                    progressView.stop();
                                                    StudentCommitResultResponse response = StudentCommitResultResponse.getStudentCommitResultResponse(jsonObject);
                                                    if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                                                        // As in the dictation path, the returned status is
                                                        // copied onto the Task before the fragment reads it.
                                                        task.setStuTaskStatus(response.getStuTaskStatus());

                                                        fragment = TaskDetailReadFragment.newInstance(attachment.getAttachReadtext(), task);
                                                        if (!getActivity().isFinishing()) {
                                                            getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                                        }
                                                    } else {
                                                        Toast.makeText(TaskDetail2Activity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void error(Throwable error) {
                                                    progressView.stop();
                                                    Toast.makeText(TaskDetail2Activity.this, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    );
                                }
                                break;
                            case Attachment.ATTACH_MODE_WRITING:
                                /*写作*/
                                progressView.stop();
                                // Writing mode builds the same fragment for teachers and students
                                // and makes no extra request.
                                fragment = TaskDetailWritingFragment.newInstance(attachment.getWritingContent(), task);
                                if (!getActivity().isFinishing()) {
                                    getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                }
                                break;
                            case Attachment.ATTACH_MODE_OTHERS:
                                /*普通原生态模式*/
                                progressView.stop();
                                // The generic attachment view, again the same for both roles.
                                fragment = TaskDetailNormalFragment.newInstance(attachment.getAttach(), task);
                                if (!getActivity().isFinishing()) {
                                    getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                }
                                break;
                            case Attachment.ATTACH_MODE_YIJIAO:
                                // The spinner stops here for both roles, so a student no longer
                                // sees it while the two follow-up requests are still running.
                                progressView.stop();
                                if (mUser.isTeacher()) {
                                    /*口语练习*/
                                    fragment = TaskDetailYiJiaoReadFragment.newInstance(attachment.getAttachSpokens(), task, attachment.getLowestScore());
                                    if (!getActivity().isFinishing()) {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                    }
                                } else {
                                    GroupApi.getInstance().uploadCreateStudentWork(mUser.getUuid(), mTaskId, new StringCallback(getActivity()) {

                                        @Override
                                        public void success(String response) {
                                            super.success(response);
                                            // The same case-insensitive "true" check as in the
                                            // dictation path must pass before the status request
                                            // is sent.
                                            if (response.equalsIgnoreCase("true")) {
                                                GroupApi.getInstance().getCommitStuResult(Session.getInstance().getCurrentUser().getUuid(),
                                                        mTaskId, Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
                                                            @Override
                                                            public void success(JSONObject jsonObject) {
                                                                // Logs the full status response at error level.
                                                                Logger.e(jsonObject.toJSONString());
                                                                progressView.stop();
                                                                StudentCommitResultResponse response = StudentCommitResultResponse.getStudentCommitResultResponse(jsonObject);
                                                                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                                                                    task.setStuTaskStatus(response.getStuTaskStatus());
                                                                    // Unlike the other branches, this finishing check
                                                                    // guards both of the fragment choices below.
                                                                    if (!getActivity().isFinishing()) {
                                                                        // A task status of 2 or 3 leads to the result
                                                                        // fragment, which receives its data through a
                                                                        // Bundle. Any other status opens the practice
                                                                        // fragment with the attachment's lowest score.
                                                                        if ((task.getStuTaskStatus() == 2)
                                                                                ||
                                                                                (task.getStuTaskStatus() == 3)) {
                                                                            fragment = new TaskYiJiaoReadCommitedResultFragment();
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putSerializable("task", task);//序列化
                                                                            // Both lists are cast to Serializable so they can go
                                                                            // into the Bundle; a list whose runtime type is not
                                                                            // Serializable would throw ClassCastException here.
                                                                            bundle.putSerializable("SPOKENS", (Serializable) response.getSpokens());
                                                                            bundle.putSerializable("ATTACHSPOKENS", (Serializable) attachment.getAttachSpokens());
                                                                            // The spoken results come from the status response,
                                                                            // while the reference spokens and the lowest score
                                                                            // come from the attachment.
                                                                            bundle.putDouble("LOWESTSCORE", attachment.getLowestScore());
                                                                            fragment.setArguments(bundle);
                                                                            getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                                                        } else {
                                                                            // Built with the same arguments as the teacher's
                                                                            // practice fragment, but after the student's status
                                                                            // has been set on the task.
                                                                            fragment = TaskDetailYiJiaoReadFragment.newInstance(attachment.getAttachSpokens(), task, attachment.getLowestScore());
                                                                            getSupportFragmentManager().beginTransaction().replace(R.id.flytContent, fragment).commitAllowingStateLoss();
                                                                        }

                                                                    }
                                                                } else {
                                                                    Toast.makeText(TaskDetail2Activity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                            @Override
                                                            public void error(Throwable error) {
                                                                // The spinner was already stopped when this mode was
                                                                // entered, so only a toast is shown.
                                                                Toast.makeText(TaskDetail2Activity.this, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                );
                                            } else {
                                                progressView.stop();
                                                // Any body other than "true" ends the flow here
                                                // without mounting a fragment.
                                                Toast.makeText(TaskDetail2Activity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void error(Throwable error) {
                                            // The base error handling runs before the spinner is
                                            // stopped and the toast is shown.
                                            super.error(error);

                                            progressView.stop();
                                            Toast.makeText(TaskDetail2Activity.this, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                break;
                            default:
                                // An unknown mode mounts nothing and leaves fragment null.
                                fragment = null;
                                break;
                        }
                    }

                } else {
                    // A failed detail status shows the server's message, and no fragment is
                    // mounted.
                    showToastText(response.getMessage());
                }
            }

            @Override
            public void error(Throwable error) {
                progressView.stop();
                // Transport or parse failures of the detail request end with the spinner stopped
                // and an error toast.
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while a listener is set; the listener then decides what
        // back does, and the activity does not handle the key itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && backListener != null) {
            backListener.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback registered through setBackListener; back runs on each back-key press while the
     * listener stays registered.
     */
    public interface onBackListener {
        void back();
    }
}
