/*
 * Shows a preview of a reading task and lets a student start it or a teacher check progress.
 * newInstance packs the task, its spoken items and the pass score into arguments, and onCreate
 * reads them back with the current user. onCreateView binds the views, builds the item list under
 * a header showing total time, and then shows either teacher counts or a start button depending on
 * role. Pressing start picks the exam screen from the first item's type, launches it and finishes
 * the host activity. The one items list is shared by the adapter, the time total and the start
 * handler.
 */
package cn.j0.yijiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.AttachSpoken;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.AudioPlayer;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.activity.task.FreeListeningActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.ui.activity.task.YiJiaoReadingActivity;
import cn.j0.yijiao.utils.AppLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * Must be hosted in TaskDetail2Activity, since onCreateView casts its activity to show the action
 * bar.
 */
public class TaskDetailYiJiaoReadFragment extends BaseFragment {


    @Bind(R.id.img_type)        //图片
            ImageView img_type;
    @Bind(R.id.txt_commit)      //提交
            Button txt_commit;
    @Bind(R.id.txt_task_name)
    TextView txt_task_name;
    @Bind(R.id.txt_task_num)
    TextView txt_task_num;
    @Bind(R.id.txt_commit_count)
    TextView txt_commit_count;
    @Bind(R.id.txt_task_correct)
    TextView txt_task_correct;
    //查看回复
    @Bind(R.id.layout_stu_reply)
    LinearLayout layout_stu_reply;
    @Bind(R.id.task_detail)
    LinearLayout task_detail;
    @Bind(R.id.rv_yijiao_reading_preview)
    RecyclerView rv_yijiao_reading_preview;
    @Bind(R.id.btn_start)
    Button btn_start;

    private User mUser;
    private Task task;
    /**
     * The same list object the adapter displays and the start handler launches with. It must not
     * be null, because onCreate, convert and click_btn_start call methods on it.
     */
    private List<AttachSpoken> attachSpokens;

    private PopupWindow popupWindow;            // PopupWindow
    private BaseQuickAdapter quickAdapter;
    /**
     * Read back with -1 as the fallback, and passed unchanged to whichever exam screen starts.
     */
    private double lowestScore;          //合格分数
    private View headerView;
    private AudioPlayer audioPlayer;
    /**
     * Set while binding list items, and set again from the first item when the start button is
     * pressed, so the exam screen does not depend on which row bound last.
     */
    private boolean isFreeListening = false;
    /**
     * Sum of all item times, counted again each time the last row binds and then shown in the
     * header, so rows bound again do not add to it.
     */
    private long totalTime = 0;     //总朗读时间

    /**
     * 开始朗读任务考试
     */
    @OnClick(R.id.btn_start)
    void click_btn_start() {
        // The exam opens on the first item, so its type decides the screen.
        int firstType = attachSpokens.isEmpty() ? 0 : attachSpokens.get(0).getType();
        // Types 37, 38 and 39 go to free listening. Any other first type, including 0 for an empty
        // list, opens YiJiaoReadingActivity. Example: a first item of type 35 followed by items of
        // type 37 still opens the reading screen.
        isFreeListening = firstType == 37 || firstType == 38 || firstType == 39;
        if (!isFreeListening) {     // 不是自由朗读
            YiJiaoReadingActivity.launch(getActivity(), task, attachSpokens, lowestScore);
            // Finishing the host after the launch means pressing back from the exam skips this
            // preview.
            getActivity().finish();
        } else {      //自由朗读
            FreeListeningActivity.launch(getActivity(), task, attachSpokens, lowestScore);
            getActivity().finish();
        }
    }

    @OnClick(R.id.txt_commit)
    void click_txt_commit() {
        TaskTeaReplyFragment.launch(getActivity(), task);
    }

    /**
     * The list goes in as Serializable, so it must be a serializable List implementation.
     * putDouble unboxes lowestScore, so passing null throws NullPointerException.
     */
    public static Fragment newInstance(List<AttachSpoken> attachSpokens, Task task, Double lowestScore) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TASK", task);
        bundle.putSerializable("ATTACHSPOKENS", (Serializable) attachSpokens);
        bundle.putDouble("LOWESTSCORE", lowestScore);
        AppLog.e(attachSpokens.toString());
        TaskDetailYiJiaoReadFragment fragment = new TaskDetailYiJiaoReadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViewOnce(View mRootView) {

    }

    @Override
    protected void initViewAlways(View mRootView) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = Session.getInstance().getCurrentUser();
        // Arguments exist only when the fragment was made through newInstance; any other
        // construction leaves them null and fails here.
        task = (Task) getArguments().getSerializable("TASK");
        attachSpokens = (List<AttachSpoken>) getArguments().getSerializable("ATTACHSPOKENS");
        // The -1 fallback applies only when the key is missing, and newInstance always writes it.
        lowestScore = getArguments().getDouble("LOWESTSCORE", -1);
        AppLog.e(attachSpokens.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_article, container, false);
        ButterKnife.bind(this, view);
        // Runs after ButterKnife.bind because it needs the bound RecyclerView.
        initRecycleView();
        img_type.setBackgroundResource(R.drawable.new_task_yijiao);
        if (mUser.isTeacher()) {            //老师角色
            task_detail.setVisibility(View.VISIBLE);
            txt_commit.setText(R.string.view_committed);
            //任务未提交
            txt_task_num.setText("未提交:" + (task.getAssignCount() - task.getCommitCount()));
            //总人数
            txt_commit_count.setText("人数:" + task.getAssignCount());
            // All counts come from the task. Example: 30 assigned, 25 committed and 20 checked
            // shows 未提交:5, 人数:30, 未批阅:5.
            txt_task_correct.setText("未批阅:" + (task.getCommitCount() - task.getCheckCount()));
            layout_stu_reply.setVisibility(View.VISIBLE);
            btn_start.setVisibility(View.GONE);
        } else {
            txt_commit.setText(R.string.submit_task);
            layout_stu_reply.setVisibility(View.GONE);
            btn_start.setVisibility(View.VISIBLE);
        }
        ((TaskDetail2Activity) getActivity()).getSupportActionBar().show();
        return view;

    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        rv_yijiao_reading_preview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // convert runs each time a row binds, including rebinds after scrolling, so it must set
        // every field of the row it touches.
        quickAdapter = new BaseQuickAdapter<AttachSpoken>(R.layout.item_yijiao_read_preview, attachSpokens) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, AttachSpoken attachSpoken) {
                TextView num = baseViewHolder.getView(R.id.tv_num);
                // The header holds layout position 0, so rows are numbered from 1 and the last
                // row's position equals the list size.
                num.setText(baseViewHolder.getLayoutPosition() + "" + "");           //顺序数
                // A type not in this chain sets no type text for the row and leaves
                // isFreeListening as it was.
                if (attachSpoken.getType() == 35) {       //语句朗读
                    isFreeListening = false;
                    baseViewHolder.setText(R.id.tv_read_type, R.string.sentence_reading);
                } else if (attachSpoken.getType() == 36) {        //段落朗读
                    isFreeListening = false;
                    baseViewHolder.setText(R.id.tv_read_type, R.string.paragraph_reading);
                } else if (attachSpoken.getType() == 37) {        //看图说话
                    isFreeListening = true;
                    baseViewHolder.setText(R.id.tv_read_type, R.string.talking_pictures);
                } else if (attachSpoken.getType() == 38) {        //快速反应
                    isFreeListening = true;
                    baseViewHolder.setText(R.id.tv_read_type, R.string.quick_response);
                } else if (attachSpoken.getType() == 39) {        //情景提问
                    isFreeListening = true;
                    baseViewHolder.setText(R.id.tv_read_type, R.string.situational_questions);
                } else if (attachSpoken.getType() == 43) {        //口语填空
                    isFreeListening = false;
                    baseViewHolder.setText(R.id.tv_read_type, "口语填空");
                }
                baseViewHolder.setText(R.id.tv_sentence_preview, attachSpoken.getText());      //句子
                long sub_totaltime = 0;        //每一考试总时间
                // A row's time is the sum of its sub-exams' show times. Example: show times 2 and
                // 3 give 5min, and an empty sub-exam list gives 0min.
                for (int i = 0; i < attachSpoken.getSubExamList().size(); i++) {
                    sub_totaltime += attachSpoken.getSubExamList().get(i).getShowTime();
                }
                baseViewHolder.setText(R.id.tv_sub_time, sub_totaltime + "min");         //考试时间
                // Reaching the last row triggers a full recount over every item. Example: rows of
                // 5 and 4 minutes put 9min in the header.
                if (baseViewHolder.getLayoutPosition() == attachSpokens.size()) {          //全部添加完毕
                    totalTime = 0;
                    for (AttachSpoken spoken : attachSpokens) {
                        for (AttachSpoken.SubExamListBean subExam : spoken.getSubExamList()) {
                            totalTime += subExam.getShowTime();
                        }
                    }
                    ((TextView) headerView.findViewById(R.id.tv_read_time)).setText(totalTime + "min");
                }
            }

            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
            }
        };
        // Inflated with no parent; the adapter places it above the rows once added.
        headerView = View.inflate(getActivity(), R.layout.headerview_yijiao_reading, null);
        quickAdapter.addHeaderView(headerView);
        rv_yijiao_reading_preview.setAdapter(quickAdapter);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so nothing may touch them after this until onCreateView
        // binds again.
        ButterKnife.unbind(this);           //butterknife解绑
        // Stopped only when a player exists.
        if (audioPlayer != null)
            audioPlayer.stop();
    }

}
