/*
 * Shows the scored result of a submitted reading task. It reads the task, the per-question spoken
 * results, the attached questions and a lowest score from the fragment arguments. It averages
 * accuracy, fluency and integrity over every sub-question and counts the total score up from zero
 * on a background thread. Each row of the list shows one question's summed score, and tapping a
 * row opens a review screen with the collected audio paths and sentence results. Non-teachers can
 * redo the task, which clears the stored results and swaps this fragment for the answering
 * fragment.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.AttachSpoken;
import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.activity.task.ReviewCommitedYijiaoReadingActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.ui.widgets.SeismicWaveView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.yijiaoreading_result)
public class TaskYiJiaoReadCommitedResultFragment extends BaseFragment
        implements TaskDetail2Activity.onBackListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @ViewInject(R.id.full)
    private TextView full;

    @ViewInject(R.id.accuracy)
    private TextView accuracy;

    @ViewInject(R.id.fluency)
    private TextView fluency;

    @ViewInject(R.id.score)
    private TextView score;

    @ViewInject(R.id.rv_each_question_score)
    private RecyclerView rv_each_question_score;

    @ViewInject(R.id.layout_score_detail)
    private LinearLayout layoutScoreDetail;

    @ViewInject(R.id.swv)
    private SeismicWaveView swv;

    private BaseQuickAdapter quickAdapter;

    private List<AttachSpoken> attachSpokens;
    /**
     * Replaced by the "SPOKENS" argument list in initViewOnce. The adapter is built on this list,
     * so it must be assigned before initRecycleView runs.
     */
    private List<StudentCommitResultResponse.Spoken> spokens = new ArrayList<>();
    /**
     * Filled by initView with every non-null result list entry, in question order, and handed to
     * the review activity as "sentenceDatas".
     */
    private List<StudentCommitResultResponse.Spoken.subExamList.Result> results = new ArrayList<>();
    /**
     * Holds one file path per sub-question, in the same flattened order as the spokens, so an
     * index here matches the n-th sub-question overall.
     */
    private List<String> mp3Files = new ArrayList<>();

    // 录音类
    private ImageView audioPlaybackIcon;
    private RelativeLayout recordBackLayout;

    /**
     * Becomes -1 when the "LOWESTSCORE" argument is absent, and is passed unchanged to the redo
     * fragment.
     */
    private double lowestScore;
    private User user;
    private Task task;
    private float totalScore = 0;
    /**
     * The score-counting animation thread; onDestroyView interrupts it and drops the reference.
     */
    private Thread thread;

    @OnClick(R.id.tv_submit)
    public void click_tv_submit(View view) {

        // Clears each sub-question's result on the same attachSpokens list that is handed to the
        // redo fragment, so the questions reach it without earlier answers attached.
        for (AttachSpoken attachSpoken : attachSpokens) {
            for (AttachSpoken.SubExamListBean subExamListBean : attachSpoken.getSubExamList()) {
                if (subExamListBean.getResult() != null) {
                    subExamListBean.setResult(null);
                }
            }
        }
        Fragment redoFragment = TaskDetailYiJiaoReadFragment.newInstance(attachSpokens, task, lowestScore);
        // Two separate transactions are committed in order: this fragment is removed first, then
        // the redo fragment is added to the flytContent container.
        getFragmentManager().beginTransaction().remove(this).commit();
        getFragmentManager().beginTransaction().add(R.id.flytContent, redoFragment).commit();

    }

    @OnClick(R.id.iv_back)
    public void click_iv_back(View view) {
        back();
    }

    @Override
    protected void initViewOnce(View mMainView) {
        // Registers for back events only when hosted by TaskDetail2Activity; back() then runs for
        // the host's back handling.
        if (getActivity() instanceof TaskDetail2Activity) {
            ((TaskDetail2Activity) getActivity()).setBackListener(this);
        }
        swv.start();

        this.task = (Task) getArguments().getSerializable("task");
        spokens = (List<StudentCommitResultResponse.Spoken>) getArguments().getSerializable("SPOKENS");
        attachSpokens = (List<AttachSpoken>) getArguments().getSerializable("ATTACHSPOKENS");
        lowestScore = getArguments().getDouble("LOWESTSCORE", -1);
        user = Session.getInstance().getCurrentUser();

        // Both calls read spokens, so the arguments must be unpacked first; initView also fills
        // mp3Files and results, which the row click later sends on.
        initView();

        initRecycleView();

        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.read_result);
        // The action bar is set up and then hidden, so the layout's own title bar (tv_title,
        // iv_back) is what the user sees.
        activity.getSupportActionBar().hide();
        setHasOptionsMenu(true);

        tv_title.setText(R.string.read_result);
        if (user.isTeacher()) {
            tv_submit.setVisibility(View.GONE);
        } else {
            tv_submit.setText(R.string.submit_again);
        }
    }

    
     /*设置右上角menu*/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already added by the activity or other fragments before
        // the two-item menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_two_text, menu);

        MenuItem item1 = menu.findItem(R.id.action_menu1);
        MenuItem item2 = menu.findItem(R.id.action_menu2);
        // Only the first item is used; for teachers it keeps its inflated title, and selecting it
        // does nothing.
        item2.setVisible(false);
        if (!user.isTeacher()) {
            item1.setTitle(R.string.submit_again);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.action_menu1) {
            if (!user.isTeacher()) {
                Fragment redoFragment = TaskDetailYiJiaoReadFragment.newInstance(attachSpokens, task, lowestScore);
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().beginTransaction().add(R.id.flytContent, redoFragment).commit();
            }
        }
        // Falls through to super even after handling, so the returned value comes from the base
        // class.
        return super.onOptionsItemSelected(item);
    }

    private void initRecycleView() {
        //setData
        quickAdapter = new BaseQuickAdapter<StudentCommitResultResponse.Spoken>(R.layout.item_yijiao_read_result_preview, spokens) {
            @Override
            protected void convert(BaseViewHolder helper, StudentCommitResultResponse.Spoken item) {
                // Type codes choose the row label. Types 37, 38, 39 and 42 also hide
                // layoutScoreDetail, a fragment-level panel rather than a row view, so one such
                // row hides the accuracy/fluency/integrity panel for the whole screen.
                if (item.getType() == 35) {
                    helper.setText(R.id.tv_read_type, (helper.getLayoutPosition() + 1) + "、语句朗读");

                } else if (item.getType() == 36) {
                    helper.setText(R.id.tv_read_type, (helper.getLayoutPosition() + 1) + "、段落朗读");

                } else if (item.getType() == 37) {
                    layoutScoreDetail.setVisibility(View.GONE);
                    helper.setText(R.id.tv_read_type, (helper.getLayoutPosition() + 1) + "、看图说话");
                } else if (item.getType() == 38) {
                    layoutScoreDetail.setVisibility(View.GONE);
                    helper.setText(R.id.tv_read_type, (helper.getLayoutPosition() + 1) + "、快速应答");
                } else if (item.getType() == 39) {
                    layoutScoreDetail.setVisibility(View.GONE);
                    helper.setText(R.id.tv_read_type, (helper.getLayoutPosition() + 1) + "、情景提问");
                } else if (item.getType() == 42) {
                    layoutScoreDetail.setVisibility(View.GONE);
                    helper.setText(R.id.tv_read_type, (helper.getLayoutPosition() + 1) + "、口语填空");
                }


                float num = 0;
                // Sums the totalScore of every sub-question in this row. Example: 2.5 + 3.14 gives
                // 5.64, which "#0.0" formats as "5.6". Locale.US keeps '.' as the separator so
                // Float.parseFloat can read the formatted text back.
                int itemSize = spokens.get(helper.getLayoutPosition()).getSubExamList().size();
                for (int i = 0; i < itemSize; i++) {
                    num = num + item.getSubExamList().get(i).getTotalScore();
                }
                DecimalFormat fnum = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
                num = Float.parseFloat(fnum.format(num));
                // Stores the rounded row sum on the item itself, so the spokens list sent to the
                // review activity carries each question's score.
                item.setExerciseScore(num);
                helper.setText(R.id.tv_num, num + "");
            }
        };
        //setAdapter;
        rv_each_question_score.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_each_question_score.setAdapter(quickAdapter);
        rv_each_question_score.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the full lists plus the tapped row's position, leaving the review activity
                // to pick the question.
                Bundle bundle = new Bundle();
                bundle.putSerializable("TASK", task);
                bundle.putSerializable("SPOKENS", (Serializable) spokens);
                bundle.putSerializable("MP3FILES", (Serializable) mp3Files);
                bundle.putSerializable("sentenceDatas", (Serializable) results);
                bundle.putInt("position", position);
                gotoActivity(ReviewCommitedYijiaoReadingActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initViewAlways(View mMainView) {
    }

    private void initView() {

        float acc = 0;
        float flu = 0;
        float integ = 0;
        int count = 0;
        // With null or empty spokens, nothing is set, and no animation thread starts; the score
        // views keep their layout text.
        if (spokens != null && spokens.size() != 0) {
            for (StudentCommitResultResponse.Spoken spoken : spokens) {
                for (StudentCommitResultResponse.Spoken.subExamList subExamList : spoken.getSubExamList()) {
                    acc += subExamList.getAccurancyScore();
                    flu += subExamList.getFluencyScore();
                    integ += subExamList.getIntegrityScore();
                    totalScore += subExamList.getTotalScore();
                    mp3Files.add(subExamList.getFilePath());
                    count++;
                    // Results are added only when present, so indices in results need not line up
                    // with mp3Files.
                    if (subExamList.getResult() != null) {
                        for (StudentCommitResultResponse.Spoken.subExamList.Result result : subExamList.getResult()) {
                            results.add(result);
                            for (StudentCommitResultResponse.Spoken.subExamList.Result.SentenceResult sentenceResult : result.getSentenceResult()) {
                            }
                        }
                    }
                }
            }
            // The cast binds to the sum before the division, so the average is truncated. Example:
            // acc 250.7 over count 3 gives 250 / 3 = 83, shown as "83%".
            accuracy.setText((int) acc / count + "%");
            fluency.setText((int) flu / count + "%");
            this.full.setText((int) integ / count + "%");

            DecimalFormat fnum = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
            // Rounds the accumulated total to one decimal, read back through the US locale for the
            // same parse reason as the per-row sum.
            totalScore = Float.parseFloat(fnum.format(totalScore));

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Steps i from 0 to the integer part of totalScore, sleeping 50 ms each step.
                    // Example: 7.4 gives i = 0..7, eight updates over about 400 ms.
                    for (int i = 0; i <= totalScore; i++) {//让score从0渐变到总分score
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int finalI = i;
                        // Checked before each post so the loop stops once the fragment has no
                        // activity or the activity is closing.
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // While the task's check status is anything but 2, each tick shows
                                // the fixed unreviewed text instead of a number.
                                if (task.getCheckStatus() != 2) {
                                    score.setText("未批阅");
                                } else {
                                    score.setText(String.valueOf(finalI));
                                    // On the last step (i = 7, 8 > 7.4) the integer is replaced by
                                    // the exact one-decimal total, "7.4".
                                    if (finalI + 1 > totalScore)
                                        score.setText(totalScore + "");//强制同步totalScore 解决结果可能会略少于一的误差
                                }
                            }
                        });
                    }
                }
            });
            thread.start();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wave animation started in initViewOnce and interrupts the counting thread
        // along with the view.
        swv.stop();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void back() {
        // Fires the "SetTabCommit" event through the application's kvo before closing, then
        // finishes the activity only if it still exists and is not already finishing.
        BaseApplication.getInstance().getKvo().fire("SetTabCommit");
        if (getActivity() != null && !getActivity().isFinishing())
            getActivity().finish();
    }
}
