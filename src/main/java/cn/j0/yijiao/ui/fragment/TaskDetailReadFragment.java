/*
 * Shows one reading task: its title, a fixed read-type icon, the scrollable passage text, and a
 * commit button whose label and target depend on the current user's role and the task's student
 * status. newInstance packs the passage and task into the arguments. onCreate unpacks them
 * together with the session user and subscribes to "SubmitReadTaskSuccess", and onCreateView binds
 * and fills the views. Teachers also see assigned, unsubmitted and unreviewed counts, and are sent
 * to the reply list. Students go either to their own reply or to ReadingActivity.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.AttachReadtext;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.activity.task.ReadingActivity;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.KVO;

public class TaskDetailReadFragment extends BaseFragment implements KVO.Observer {

    /**
     * Keys written by newInstance and read back in onCreate; both sides must use the same strings,
     * or the lookups return null.
     */
    private static final String BUNDLE_KEY_ATTACHREADTEXT = "BUNDLE_KEY_ATTACHREADTEXT";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";

    @Bind(R.id.txt_task_name)
    TextView mTxtTaskname;
    @Bind(R.id.txt_commit)
    TextView mTxtCommit;
    @Bind(R.id.txt_task_num)
    TextView mTaskNum;
    @Bind(R.id.txt_task_correct)
    TextView mTaskCorrect;
    @Bind(R.id.txt_commit_count)
    TextView mTxtCommitCount;
    @Bind(R.id.txt_read_content)
    TextView mTxtReadContent;
    @Bind(R.id.img_type)
    ImageView mImageType;
    @Bind(R.id.layout_stu_reply)
    LinearLayout mLayoutStuReply;

    private AttachReadtext mAttachReadtext;

    private Task mTask;
    private User mUser;

    /**
     * Use this factory instead of the constructor: onCreate reads these arguments, and
     * onCreateView dereferences both objects, so passing null for either fails once the view is
     * built.
     */
    public static Fragment newInstance(AttachReadtext attachReadtext, Task task) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_ATTACHREADTEXT, attachReadtext);
        args.putSerializable(BUNDLE_KEY_TASK, task);
        Fragment fragment = new TaskDetailReadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered here and removed with the same key in onDestroy, so events
        // reach this fragment from onCreate until onDestroy.
        BaseApplication.getInstance().getKvo().registerObserver("SubmitReadTaskSuccess", this);
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            mAttachReadtext = (AttachReadtext) getArguments().getSerializable(BUNDLE_KEY_ATTACHREADTEXT);
            mTask = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);
            // Logging calls toString on the task, so this line already needs a non-null task in
            // the arguments.
            AppLog.e(mTask.toString() + "");
        }
    }

    @Override
    protected void initViewOnce(View rootView) {
    }

    @Override
    protected void initViewAlways(View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_detail_read, container, false);
        ButterKnife.bind(this, rootView);
        mTxtTaskname.setText(mTask.getTitle());
        mImageType.setBackgroundResource(R.drawable.ic_type_read);
        mTxtReadContent.setText(mAttachReadtext.getContent());
        // ScrollingMovementMethod lets a passage longer than the view scroll inside the TextView
        // itself.
        mTxtReadContent.setMovementMethod(new ScrollingMovementMethod());
        setCommitText();
        setCommitCountText();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("SubmitReadTaskSuccess", this);
    }

    @OnClick(R.id.txt_commit)
    void commitClick() {
        txtCommitClick();
    }

    @Override
    public void onEvent(String msgCode, Object... params) {
        // The event only changes local state. Status 2 makes the next tap take the reply branch of
        // txtCommitClick, and the label is switched to match without re-running setCommitText.
        if (msgCode.equals("SubmitReadTaskSuccess")) {
            mTask.setStuTaskStatus(2);
            mTxtCommit.setText(R.string.my_reply);
        }
    }

    private void setCommitText() {
        if (mUser.isTeacher()) {
            mTxtCommit.setText(R.string.stu_reply);
        } else {
            if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
                mTxtCommit.setText(R.string.my_reply);
            } else {
                mTxtCommit.setText(R.string.start_task);
            }
        }
    }

    private void setCommitCountText() {
        if (mUser.isTeacher()) {
            // Each count is a plain difference of the task's totals. For example, 30 assigned, 25
            // committed and 20 checked show 5 unsubmitted, 30 people and 5 unreviewed.
            mTxtCommitCount.setText("未提交:" + (mTask.getAssignCount() - mTask.getCommitCount()));
            mTaskNum.setText("人数:" + mTask.getAssignCount());
            mTaskCorrect.setText("未批阅:" + (mTask.getCommitCount() - mTask.getCheckCount()));
            mTxtCommitCount.setVisibility(View.VISIBLE);
            mLayoutStuReply.setVisibility(View.VISIBLE);
        } else {
            mLayoutStuReply.setVisibility(View.GONE);
        }
    }

    private void txtCommitClick() {
        if (mUser.isTeacher()) {
            TaskTeaReplyFragment.launch(getActivity(), mTask);
        } else {
            // This mirrors setCommitText: the same status test that labels the button as my reply
            // here opens that reply, passing the current user's uuid. The two checks must change
            // together.
            if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
                TaskStuReplyActivity.launch(getActivity(), mTask, getString(R.string.my_reply), mUser.getUuid());
            } else {
                ReadingActivity.launch(getActivity(), mTask, mAttachReadtext.getContent(), mAttachReadtext.getReadtextId());
            }
        }
    }
}
