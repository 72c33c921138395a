/*
 * Shows one workbook task: its title, a commit button that acts differently for teachers and
 * students, and a list of the workbook's exams whose stem is not empty, each drawn by a local HTML
 * page. newInstance packs the workbook, task and check status into the arguments, onCreate reads
 * them back and subscribes to the submit-success event, and onCreateView binds the views, sets up
 * the button by role and fills the list from a recursive walk of the exam tree. When the submit
 * event arrives, onEvent relabels the button as committed and disables it, and onDestroy removes
 * the subscription.
 */
package cn.j0.yijiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.AttachExam;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.showpicture.BigPhotoActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailWorkbookExamFragment extends Fragment implements KVO.Observer {
    /**
     * Argument keys, written by newInstance and read back under the same names in onCreate.
     */
    private static final String BUNDLE_KEY_ATTACHWORKBOOKEXAM= "BUNDLE_KEY_ATTACHWORKBOOKEXAM";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_CHECK_STATUS = "BUNDLE_KEY_CHECK_STATUS";

    @Bind(R.id.txt_task_name) TextView mTxtTaskname;

    @Bind(R.id.comm_recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.img_type) ImageView mImageType;
    @Bind(R.id.txt_commit) TextView txt_commit;
    @Bind(R.id.sc_container) ScrollView sc_container;

    private AttachExam mAttachWorkbookExam;   //作业本
    /**
     * Flat list of the exams with a non-empty stem, gathered depth-first from the workbook; it
     * outlives the view, so onCreateView clears it before each refill.
     */
    private List<AttachExam.Exam>mExamsWithStem= new ArrayList<>();
    private Task mTask;
    /**
     * Read from the arguments, and 0 when the key is absent; for a student whose task status is 2
     * or 3, a value of 1 or 2 gives the check-result button and any other value gives a plain
     * committed label.
     */
    private int checkStatus;
    /**
     * Kept so that onEvent can reach the commit button after onCreateView has returned.
     */
    private View fragmentView;

    private User mUser;
    private RecyclerViewDataAdapter<AttachExam.Exam> mRecyclerViewAdapter;

    /**
     * 此Fragment仅用于展示一个Task的详细信息 所有传入Task对象不可能为空
     */
    public static Fragment newInstance(AttachExam workbook, Task task ,int checkStatus) {
        // Both objects are stored as Serializable values and cast back to their types in onCreate.
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ATTACHWORKBOOKEXAM, workbook);
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putInt(BUNDLE_KEY_CHECK_STATUS,checkStatus);
        AppLog.e(workbook+"");
        Fragment fragment = new TaskDetailWorkbookExamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeObserver in onDestroy; events for this key are delivered to onEvent.
        BaseApplication.getInstance().getKvo().registerObserver("SubmitObjectSubjectTaskSuccess", this);
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            mAttachWorkbookExam = (AttachExam) getArguments().getSerializable(BUNDLE_KEY_ATTACHWORKBOOKEXAM);
            mTask = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);
            checkStatus = getArguments().getInt(BUNDLE_KEY_CHECK_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflated without attaching to the parent, because the fragment manager adds the returned
        // view itself.
        fragmentView = inflater.inflate(R.layout.fragment_task_detail_exam, parent, false);
        ButterKnife.bind(this, fragmentView);
        // 初始化标题
        mTxtTaskname.setText(mTask.getTitle());
        mImageType.setBackgroundResource(R.drawable.ic_type_photo);

        // Teachers see the counts panel; for example, 30 assigned, 25 committed and 20 checked
        // shows 未提交:5, 人数:30 and 未批阅:5.
        if (mUser.isTeacher()) {
            // 教师端
            ButterKnife.findById(fragmentView, R.id.layout_stu_reply).setVisibility(View.VISIBLE);
            ((TextView) ButterKnife.findById(fragmentView, R.id.txt_commit_count)).setText("未提交:" + (mTask.getAssignCount() - mTask.getCommitCount()));
            ((TextView) ButterKnife.findById(fragmentView, R.id.txt_task_num)).setText("人数:" + mTask.getAssignCount());
            ((TextView) ButterKnife.findById(fragmentView, R.id.txt_task_correct)).setText("未批阅:" + (mTask.getCommitCount() - mTask.getCheckCount()));

            // This is the same view as the txt_commit field, so for teachers the button opens the
            // reply list.
            ButterKnife.findById(fragmentView, R.id.txt_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskTeaReplyFragment.launch(getActivity(), mTask);
                }
            });
        } else {
            ButterKnife.findById(fragmentView, R.id.layout_stu_reply).setVisibility(View.GONE);
            // Status 2 or 3 gets either the check-result button or a committed label with no click
            // handler; any other status gets the submit button.
            if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
                if(checkStatus==2||checkStatus==1){
                    ((TextView) ButterKnife.findById(fragmentView, R.id.txt_commit)).setText(R.string.view_check_result);
                    txt_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaskStuReplyActivity.launch(getActivity(), mTask, getResources().getString(R.string.view_check_result), mUser.getUuid());
                        }
                    });
                }else {
                    ((TextView) ButterKnife.findById(fragmentView, R.id.txt_commit)).setText(R.string.commited);
                }
            } else {
                ((TextView) ButterKnife.findById(fragmentView, R.id.txt_commit)).setText(R.string.task_submit_title_bar_txt);
                txt_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exams and workbookName are added only when the workbook is present,
                        // while the taskId is always passed.
                        FragmentArgs fragmentArgs = new FragmentArgs();
                        if (mAttachWorkbookExam != null) {
                            fragmentArgs.add("AttachExam", mAttachWorkbookExam.getExams());
                            fragmentArgs.add("workbookName", mAttachWorkbookExam.getWorkbookName());
                        }
                        fragmentArgs.add("taskId",mTask.getTaskId());
                        ObjectiveTestFragment.launch(getActivity(), fragmentArgs);

                    }
                });
            }

        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list does not run its own nested scroll, and with focus
        // off it does not take focus.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        // Each row shows an exam either as a cover image loaded from its name, which opens
        // full-screen on tap, or as its stem drawn in a WebView.
        mRecyclerView.setAdapter(mRecyclerViewAdapter = new RecyclerViewDataAdapter<AttachExam.Exam>
                (getActivity(), R.layout.list_exam_item) {
            @Override
            protected void convert(BaseViewHolder helper, final AttachExam.Exam item) {
                //初始化控件
                ImageView imgViewCover = (ImageView) helper.getView(R.id.imgViewCover);
                TextView titleView = (TextView)helper.getView(R.id.tv_excise_title);
                WebView wv_excise=(WebView)helper.getView(R.id.wv_excise);
                if(item.getStem()==null&&"".equals(item.getStem())){
                    imgViewCover.setVisibility(View.VISIBLE);
                    wv_excise.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(item.getName()).into(helper.getImageView(R.id.imgViewCover));
                    imgViewCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), BigPhotoActivity.class);
                            ArrayList<String> paths = new ArrayList<String>();
                            paths.add(item.getName());
                            intent.putStringArrayListExtra("paths",paths);
                            getActivity().startActivity(intent);
                        }
                    });
                }else{
                    // JavaScript must be on for the javascript: URL issued in onPageFinished to
                    // run.
                    wv_excise.getSettings().setJavaScriptEnabled(true);
                    wv_excise.loadUrl("file:///android_asset/index.html");
                    // renderExam is called only once the asset page has finished loading, because
                    // before then the page's script is not there to receive the call.
                    wv_excise.setWebViewClient(new WebViewClient(){
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // 转义反斜杠和双引号，防止题干内容跳出 JS 字符串
                            String script = "javascript:renderExam(\""+ item.getStem().replaceAll("[\r\n]","").replace("\\", "\\\\").replaceAll("\"", "\\\\\"") + "\")";
                            view.loadUrl(script);//加载js
                        }
                    });
                    imgViewCover.setVisibility(View.GONE);
                    wv_excise.setVisibility(View.VISIBLE);
                }
            }
        });
        // The field survives when the view is recreated, so without this clear each new view would
        // append the same exams again.
        mExamsWithStem.clear();
        if(mAttachWorkbookExam!=null)collectExamsWithStem(mAttachWorkbookExam.getExams());
        if(!mExamsWithStem.isEmpty()) {
            // The adapter receives only exams whose stem is non-empty, in depth-first order.
            mRecyclerViewAdapter.getDataList().addAll(mExamsWithStem);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
        return fragmentView;
    }

    /**
     * Visits each exam before its children, so a parent with a stem comes before any child that
     * has one; for example, A (with a stem) whose children are B (no stem) and C (with a stem)
     * adds A, then C. An exam without a stem is skipped, but its children are still searched, and
     * a null or empty list adds nothing.
     */
    private void collectExamsWithStem(List<AttachExam.Exam> exams) {
        if(exams!=null&&!exams.isEmpty())
            for (AttachExam.Exam exam:exams){
                if(!TextUtils.isEmpty(exam.getStem())) mExamsWithStem.add(exam);
                if(exam.getChildren()!=null&&!exam.getChildren().isEmpty())collectExamsWithStem(exam.getChildren());
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the event source no longer holds this
        // fragment.
        BaseApplication.getInstance().getKvo().removeObserver("SubmitObjectSubjectTaskSuccess", this);
    }

    @Override
    public void onEvent(String key, Object... arg) {
        // Any other key is ignored; this one replaces whatever label and click handler
        // onCreateView set up.
        if (key.equals("SubmitObjectSubjectTaskSuccess")) {
            // 改变 commit text，不可点击
            ((TextView) ButterKnife.findById(fragmentView, R.id.txt_commit)).setText(R.string.commited);
            ButterKnife.findById(fragmentView, R.id.txt_commit).setEnabled(false);
        }
    }
}
