/*
 * Shows a writing task: its title, the writing text when there is any, and one commit button whose
 * label and action depend on the user's role and the task's student status. newInstance stores the
 * text and the task as arguments, onCreate reads them along with the current user, and
 * onCreateView fills the views, then calls setCommitText and setCommitCountText. A click reaches
 * commitClick through the view binder and is routed by txtCommitClick, which uses the same role
 * and status tests as the label, so the label and the action stay matched.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.activity.task.DoNormalTaskActivity;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;

/**
 * 作文任务Fragment
 */
public class TaskDetailWritingFragment extends Fragment {

    private static final String BUNDLE_KEY_WRITING_CONTENT = "BUNDLE_KEY_WRITING_CONTENT";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";

    /**
     * Optional; when it is null or empty, onCreateView hides the content view.
     */
    private String mWritingContent;
    private Task mTask;
    private User mUser;

    @Bind(R.id.txt_task_name) TextView mTxtTaskname;
    @Bind(R.id.txt_commit) TextView mTxtCommit;
    @Bind(R.id.txt_task_num) TextView mTxtNum;
    @Bind(R.id.txt_task_correct) TextView mTxtCorrect;

    @Bind(R.id.txt_commit_count) TextView mTxtCommitCount;
    @Bind(R.id.layout_stu_reply) LinearLayout mLayoutStuReply;
    @Bind(R.id.txt_writing_content) TextView mTxtWritingContent;
    @Bind(R.id.img_type) ImageView mImageType;

    /**
     * 此Fragment仅用于展示一个Task的详细信息 所有传入Task对象不可能为空
     */
    public static Fragment newInstance(String writingContent, Task task) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_WRITING_CONTENT, writingContent);
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        Fragment fragment = new TaskDetailWritingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because every later method branches on mUser.isTeacher().
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            mWritingContent = getArguments().getString(BUNDLE_KEY_WRITING_CONTENT);
            mTask = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_task_detail_writing, parent, false);
        ButterKnife.bind(this, fragmentView);

        mTxtTaskname.setText(mTask.getTitle());
        mImageType.setBackgroundResource(R.drawable.ic_type_normal) ;

        // TextUtils.isEmpty covers both null and empty, so a missing argument hides the view
        // instead of leaving a blank area.
        if (TextUtils.isEmpty(mWritingContent)) {
            mTxtWritingContent.setVisibility(View.GONE);
        } else {
            mTxtWritingContent.setText(mWritingContent);
            // Lets the text view scroll its own content when the text is taller than the view.
            mTxtWritingContent.setMovementMethod( new ScrollingMovementMethod () ) ;
        }

        setCommitText();
        setCommitCountText();

        return fragmentView;
    }

    @OnClick(R.id.txt_commit)
    void commitClick() {
        txtCommitClick();
    }

    private void setCommitText() {
        // 老师显示学生回复 学生显示提交任务或我的回复
        if (mUser.isTeacher()) {
            mTxtCommit.setText(R.string.stu_reply);
        } else {
            // Status 2 or 3 shows my_reply, which matches txtCommitClick opening the student's own
            // reply for those values.
            if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
                mTxtCommit.setText(R.string.my_reply);
            } else {
                mTxtCommit.setText(R.string.submit_task);
            }
        }
    }

    private void setCommitCountText() {
        if (mUser.isTeacher()) {
            // For example, 40 assigned, 38 committed and 30 checked shows 未提交:2, 人数:40 and 未批阅:8.
            mTxtCommitCount.setText("未提交:" + (mTask.getAssignCount() - mTask.getCommitCount()));
            mTxtNum.setText("人数:" + mTask.getAssignCount());
            mTxtCorrect.setText("未批阅:" + (mTask.getCommitCount() - mTask.getCheckCount()));
            mTxtCommitCount.setVisibility(View.VISIBLE);
            mLayoutStuReply.setVisibility(View.VISIBLE);
        } else {
            // Hiding the parent layout hides all the counts for students; their texts are never
            // set.
            mLayoutStuReply.setVisibility(View.GONE);
        }
    }

    /**
     * Teachers go to the reply list, students with status 2 or 3 go to their own reply, and all
     * other students go to the screen for doing the task, which is opened by task id.
     */
    private void txtCommitClick() {
        if (mUser.isTeacher()) {
            TaskTeaReplyFragment.launch(getActivity(), mTask);
        } else {
            if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
                TaskStuReplyActivity.launch(getActivity(), mTask, getString(R.string.my_reply), mUser.getUuid());
            } else {
                DoNormalTaskActivity.launch(getActivity(), mTask.getTaskId());
            }
        }
    }

}
