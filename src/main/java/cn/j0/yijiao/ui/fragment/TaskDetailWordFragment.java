/*
 * Shows one word task: its title, a word-type icon, a list of words with their meanings, and a
 * commit button whose label and destination depend on the user's role and the task's student
 * status. newInstance puts the word list and task in the arguments. onCreate reads them with the
 * session user and subscribes to "SubmitWordTaskSuccess", and onCreateView binds the views, sets
 * labels and counts, and fills the adapter. Teachers see assignment counts and open the reply
 * list; students open their result or RemenberWordsActivity. The submit event sets the stored
 * status to 2 and switches the label to the result text.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.ui.activity.word.RemenberWordsActivity;
import cn.j0.yijiao.ui.widgets.DividerItemDecoration;
import cn.j0.yijiao.utils.KVO;

import java.util.ArrayList;

public class TaskDetailWordFragment extends Fragment implements KVO.Observer {

    /**
     * Keys written by newInstance and read back in onCreate; both sides must use the same strings.
     */
    private static final String BUNDLE_KEY_ATTACHWORDS = "BUNDLE_KEY_ATTACHWORDS";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    @Bind(R.id.comm_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.txt_task_name)
    TextView mTxtTaskName;
    @Bind(R.id.txt_commit)
    TextView mTxtCommit;
    @Bind(R.id.txt_task_num)
    TextView mTaskNum;
    @Bind(R.id.txt_task_correct)
    TextView mTaskCorrect;
    @Bind(R.id.txt_commit_count)
    TextView mTxtCommitCount;
    @Bind(R.id.img_type)
    ImageView mImageType;
    @Bind(R.id.layout_stu_reply)
    LinearLayout mLayoutStuReply;

    private Task mTask;

    private RecyclerViewDataAdapter<AttachWord> mRecyclerViewAdapter;
    private ArrayList<AttachWord> attachWords;
    private User mUser;

    /**
     * The words travel as a parcelable list and the task as Serializable. onCreateView adds
     * attachWords to the adapter and dereferences the task, so both are expected to be non-null.
     */
    public static Fragment newInstance(ArrayList<AttachWord> attachWords, Task task) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_KEY_ATTACHWORDS, attachWords);
        args.putSerializable(BUNDLE_KEY_TASK, task);
        Fragment fragment = new TaskDetailWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy under the same event name. A mismatch in the
        // string would leave the fragment registered after it is destroyed.
        BaseApplication.getInstance().getKvo().registerObserver("SubmitWordTaskSuccess", this);
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            attachWords = getArguments().getParcelableArrayList(BUNDLE_KEY_ATTACHWORDS);
            mTask = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_detail_word, container, false);
        ButterKnife.bind(this, rootView);
        mTxtTaskName.setText(mTask.getTitle());
        mImageType.setBackgroundResource(R.drawable.ic_type_word);
        setCommitText();
        setCommitCountText();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turning off nested scrolling and focus keeps the list from scrolling on its own or
        // grabbing focus, so it moves with the surrounding layout.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.beige));
        //RecyclerView增加分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The adapter is kept in a field so its data list can be filled right after it is
        // attached.
        mRecyclerView.setAdapter(mRecyclerViewAdapter = new RecyclerViewDataAdapter<AttachWord>(getActivity(), R.layout.view_word_row) {
            @Override
            protected void convert(BaseViewHolder helper, final AttachWord attachWord) {
                // Each row hides the img_control view and paints its root beige to match the list
                // background set above. The title shows the word's name and the second line its
                // meaning.
                helper.getView(R.id.img_control).setVisibility(View.GONE);
                helper.getTextView(R.id.row_title).setText(attachWord.getName());
                helper.getTextView(R.id.txt_translation).setText(attachWord.getMeaning());
                helper.getView(R.id.rl_root).setBackgroundResource(R.color.beige);
            }
        });
        // The words are added directly to the adapter's own list, so notifyDataSetChanged is
        // needed for the rows to be drawn.
        mRecyclerViewAdapter.getDataList().addAll(attachWords);
        mRecyclerViewAdapter.notifyDataSetChanged();

        return rootView;
    }

    @OnClick(R.id.txt_commit)
    void commitClick() {
        txtCommitClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("SubmitWordTaskSuccess", this);
    }

    @Override
    public void onEvent(String msgCode, Object... params) {
        // Sets the same label that setCommitText uses for status 2 or 3. Status 2 also sends the
        // next student tap to TaskStuReplyActivity.
        if (msgCode.equals("SubmitWordTaskSuccess")) {
            mTask.setStuTaskStatus(2);
            mTxtCommit.setText("查看结果");
        }
    }

    private void setCommitText() {
        if (mUser.isTeacher()) {
            mTxtCommit.setText(R.string.stu_reply);
        } else {
            // Students get one of three labels: status 2 or 3 shows the result label, status 1 the
            // keep-reading label, and any other value the start-reading label.
            if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
                mTxtCommit.setText("查看结果");
            } else if (mTask.getStuTaskStatus() == 1) {
                mTxtCommit.setText(getResources().getString(R.string.keep_reading));
            } else {
                mTxtCommit.setText(getResources().getString(R.string.start_reading));
            }
        }
    }

    private void setCommitCountText() {
        if (mUser.isTeacher()) {
            mTxtCommitCount.setText("未提交:" + (mTask.getAssignCount() - mTask.getCommitCount()));
            mTaskNum.setText("人数:" + mTask.getAssignCount());
            // Example: 40 assigned, 36 committed and 30 checked give 4 unsubmitted, 40 people and
            // 6 unreviewed. The differences are not clamped, so inconsistent totals show negative
            // numbers.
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
            if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
                TaskStuReplyActivity.launch(getActivity(), mTask, getString(R.string.my_reply), mUser.getUuid());
            } else {
                // Status 1 and any status other than 2 or 3 land here, handing the whole word list
                // and the task id to RemenberWordsActivity.
                RemenberWordsActivity.launch(getActivity(), attachWords, mTask.getTaskId());
            }
        }
    }
}
