/*
 * Shows one exam paper attached to a task: the task title, a photo-type icon, a teacher-only panel
 * of submission counts with a button to the replies, and a vertical list of page images.
 * newInstance stores the exam paper and task as serializable arguments. onCreate reads them back
 * along with the current user, and onCreateView binds the views and fills them from that state.
 * Tapping a page image opens it full screen through InfoImageActivity.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.AttachExampaperExam;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseRecyclerViewAdapter;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;

import com.bumptech.glide.Glide;

public class TaskDetailExampaperExamFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String BUNDLE_KEY_ATTACHEXAMPAPEREXAM = "BUNDLE_KEY_ATTACHEXAMPAPEREXAM";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";

    @Bind(R.id.comm_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.img_type)
    ImageView mImageType;

    @Bind(R.id.txt_task_name)
    TextView mTxtTaskname;

    private AttachExampaperExam mAttachExampaperExam;
    private Task mTask;
    private User mUser;
    private RecyclerViewDataAdapter<String> mRecyclerViewAdapter;

    /**
     * This is the expected entry point: onCreateView dereferences both mTask and
     * mAttachExampaperExam, which only these arguments supply.
     */
    public static Fragment newInstance(AttachExampaperExam exampaperExam, Task task) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_ATTACHEXAMPAPEREXAM, exampaperExam);
        args.putSerializable(BUNDLE_KEY_TASK, task);
        Fragment fragment = new TaskDetailExampaperExamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once at creation. That snapshot decides the teacher or student layout
        // in onCreateView.
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            mAttachExampaperExam = (AttachExampaperExam) getArguments().getSerializable(BUNDLE_KEY_ATTACHEXAMPAPEREXAM);
            mTask = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout params, with attachToRoot false, because the
        // fragment manager adds the view itself.
        View rootView = inflater.inflate(R.layout.fragment_task_detail_exam, container, false);
        // The @Bind fields are null until this call, so it must come before any use of them below.
        ButterKnife.bind(this, rootView);

        mTxtTaskname.setText(mTask.getTitle());
        mImageType.setBackgroundResource(R.drawable.ic_type_photo);

        // Teachers see the committed, assigned and unchecked counts and a button that opens the
        // replies. For students the panel and the button are GONE, so they take no space.
        if (mUser.isTeacher()) {
            ButterKnife.findById(rootView, R.id.layout_stu_reply).setVisibility(View.VISIBLE);

            ((TextView) ButterKnife.findById(rootView, R.id.txt_commit_count)).setText("已提交:" +mTask.getCommitCount());
            ((TextView) ButterKnife.findById(rootView, R.id.txt_task_num)).setText("人数:" +mTask.getAssignCount());
            ((TextView) ButterKnife.findById(rootView, R.id.txt_task_correct)).setText("未批阅:" + (mTask.getCommitCount() - mTask.getCheckCount()));

            ButterKnife.findById(rootView, R.id.txt_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the teacher reply screen for this task.
                    TaskTeaReplyFragment.launch(getActivity(), mTask);
                }
            });
        } else {
            ButterKnife.findById(rootView, R.id.layout_stu_reply).setVisibility(View.GONE);
            ButterKnife.findById(rootView, R.id.txt_commit).setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each item is an image URL that Glide loads into the row's imgViewCover.
        mRecyclerViewAdapter = new RecyclerViewDataAdapter<String>(getActivity(), R.layout.list_exam_item) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                Glide.with(TaskDetailExampaperExamFragment.this.getActivity()).load(item).into(helper.getImageView(R.id.imgViewCover));
            }
        };
        mRecyclerViewAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The URL at the tapped position is passed on for full-screen viewing.
                InfoImageActivity.launchOfUrl(getActivity(), mRecyclerViewAdapter.getItem(position));
            }
        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // The page URLs go straight into the adapter's list, and the notify call then makes the
        // RecyclerView draw them.
        mRecyclerViewAdapter.getDataList().addAll(mAttachExampaperExam.getPageImgUrls());
        mRecyclerViewAdapter.notifyDataSetChanged();

        return rootView;
    }

}
