/*
 * Shows the scored outcome of a reading task and submits it. launch packs the task, spoken
 * exercises, per-sentence results, recording paths and a minimum score into fragment arguments,
 * and initViewOnce reads them back. initView averages the sentence scores and animates the total,
 * and the list adapter sums each exercise's slice of the flat sentence list. Tapping a row opens a
 * review screen. Submitting uploads the results as JSON with the recordings, but only when the
 * total reaches the minimum.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.AttachSpoken;
import cn.j0.yijiao.dao.bean.task.ReadResult;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.task.ReviewYijiaoReadingActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.ui.widgets.SeismicWaveView;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.FileUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.yijiaoreading_result)
public class YiJiaoReadingResultFragment extends BaseFragment implements FragmentContainerActivity.onBackListener {


    /**
     * Rounds to one decimal with a '.' separator; both initView and the adapter use it, so
     * Float.parseFloat can read its output back.
     */
    DecimalFormat formater;
    private Task task;
    private List<AttachSpoken> attachSpokens = new ArrayList<>();

    private List<ReadResult> sentenceDatas;
    private List<String> mp3Files;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.swv)
    private SeismicWaveView swv;
    @ViewInject(R.id.score)
    private TextView score;
    @ViewInject(R.id.fluency)
    private TextView fluency;
    @ViewInject(R.id.accuracy)
    private TextView accuracy;
    @ViewInject(R.id.full)
    private TextView full;
    @ViewInject(R.id.rv_each_question_score)
    private RecyclerView rv_each_question_score;
    /**
     * Summed in initView, then read by the counting thread, the minimum-score check and the review
     * bundle.
     */
    float totalScore = 0;
    private BaseQuickAdapter quickAdapter;

    private String readtext;



    private RelativeLayout recordBackLayout;
    private ImageView audioPlaybackIcon;

    /**
     * Minimum total needed to submit; it defaults to -1.0 when the argument is absent, so any
     * total of zero or more passes.
     */
    private double lowestScore;



    @OnClick(R.id.tv_submit)
    public void click_tv_submit(View view) {
        submitReadTask();
    }

    @OnClick(R.id.iv_back)
    public void click_iv_back(View view) {
        back();
    }

    /**
     * The keys here must match those read in initViewOnce. Each list is cast to Serializable, so
     * callers must pass an implementation such as ArrayList, or the cast throws.
     */
    public static void launch(Activity from, Task task,
                              List<AttachSpoken> attachSpokens,
                              List<ReadResult> sentenceData,
                              List<String> mp3files,
                              double lowestScore) {
        FragmentArgs args = new FragmentArgs();
        args.add("task", task);
        args.add("sentences_data", (Serializable) sentenceData);
        args.add("MP3FILES", (Serializable) mp3files);
        args.add("ATTACHSPOKENS", (Serializable) attachSpokens);
        args.add("LOWESTSCORE", lowestScore);
        FragmentContainerActivity.launch(from, YiJiaoReadingResultFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        ((FragmentContainerActivity) getActivity()).setBackListener(this);
        // Starts the wave animation; onDestroyView stops it.
        swv.start();
        task = (Task) getArguments().getSerializable("task");
        attachSpokens = (List<AttachSpoken>) getArguments().getSerializable("ATTACHSPOKENS");
        Logger.e(attachSpokens.toString());
        sentenceDatas = (List<ReadResult>) getArguments().getSerializable("sentences_data");
        Logger.e(sentenceDatas.toString());
        mp3Files = (List<String>) getArguments().getSerializable("MP3FILES");
        // Reads the minimum score with a default of -1.0 so that a missing value never blocks
        // submission.
        lowestScore = getArguments().getDouble("LOWESTSCORE", -1.0);
        formater = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
        // The arguments must be read first, because initView and the adapter use sentenceDatas,
        // attachSpokens and formater. initView also fills totalScore, which row clicks later pass
        // on.
        initView();
        initRecycleView();
        calculateSentenceScore();
    }

    private void calculateSentenceScore() {
    }


    private void initRecycleView() {
        quickAdapter = new BaseQuickAdapter<AttachSpoken>(R.layout.item_yijiao_read_result_preview, attachSpokens) {

            int j = 0;

            @Override
            protected void convert(BaseViewHolder baseViewHolder, AttachSpoken item) {
                // Type 35 labels the row as sentence reading and 36 as paragraph reading; any
                // other type leaves the label unchanged.
                if (item.getType() == 35) {
                    baseViewHolder.setText(R.id.tv_read_type, (baseViewHolder.getLayoutPosition() + 1) + "、语句朗读");
                } else if (item.getType() == 36) {
                    baseViewHolder.setText(R.id.tv_read_type, (baseViewHolder.getLayoutPosition() + 1) + "、段落朗读");
                }
                float sentenceScore = 0;

                // sentenceDatas is one flat list holding every exercise's sub-items in order. With
                // exercises of 3 and 2 sub-items, row 1 starts at offset 3 and reads indices 3 and
                // 4.
                int sentenceSize = attachSpokens.get(baseViewHolder.getLayoutPosition()).getSubExamList().size();
                int offset = 0;
                for (int k = 0; k < baseViewHolder.getLayoutPosition(); k++) {
                    offset += attachSpokens.get(k).getSubExamList().size();
                }
                for (int i = 0; i < sentenceSize; i++) {
                    // Null results are skipped, so they add nothing to this exercise's score.
                    if (sentenceDatas == null || sentenceDatas.get(offset + i) == null) {
                        continue;
                    }
                    sentenceScore += sentenceDatas.get(offset + i).getTotalScore();
                    j++;
                }

                AppLog.e("" + sentenceScore);
                // Rounds to one decimal, so 12.34 becomes 12.3, before display and storage.
                sentenceScore = Float.parseFloat(formater.format(sentenceScore));
                baseViewHolder.setText(R.id.tv_num, "" + sentenceScore);
                // Stores the rounded score on the shared AttachSpoken, which the row click then
                // passes to the review screen.
                item.setExerciseScore(sentenceScore);
            }

        };

        rv_each_question_score.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_each_question_score.setAdapter(quickAdapter);
        rv_each_question_score.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // Hands everything to the review screen, plus the tapped row and the overall
                // total.
                Bundle bundle = new Bundle();
                bundle.putSerializable("ATTACHSPOKENS", (Serializable) attachSpokens);
                bundle.putSerializable("MP3FILES", (Serializable) mp3Files);
                bundle.putSerializable("sentenceDatas", (Serializable) sentenceDatas);
                bundle.putInt("position", position);
                bundle.putFloat("totalScore", totalScore);
                bundle.putSerializable("task", task);
                gotoActivity(ReviewYijiaoReadingActivity.class, bundle);
            }
        });

    }

    @Override
    protected void initViewAlways(View view) {

    }

    private void initView() {
        // Null entries add nothing to the sums, but they still count in the divisor used below.
        int accuracyScore = 0, fluencyScore = 0, integrityScore = 0;
        for (int i = 0; i < sentenceDatas.size(); i++) {
            if (sentenceDatas.get(i) != null) {
                totalScore += sentenceDatas.get(i).getTotalScore();
                accuracyScore += sentenceDatas.get(i).getAccurancyScore();
                fluencyScore += sentenceDatas.get(i).getFluencyScore();
                integrityScore += sentenceDatas.get(i).getIntegrityScore();
            }
        }
        // Integer division truncates: an accuracy sum of 250 over 3 sentences shows "83%".
        // sentenceDatas must be non-empty, since its size is the divisor.
        accuracy.setText(accuracyScore / sentenceDatas.size() + "%");
        fluency.setText(fluencyScore / sentenceDatas.size() + "%");
        full.setText(integrityScore / sentenceDatas.size() + "%");
        // Rounds the total once here, so the counter and the submit check use the same one-decimal
        // value.
        totalScore = Float.parseFloat(formater.format(totalScore));
        // Counts the displayed score up to totalScore step by step
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps from 0 up to the whole part of the total, one step every 50 ms. For 85.5
                // it shows 0 to 84 and then, on the last step (86 > 85.5), the exact "85.5"
                // instead of 85.
                for (int i = 0; i <= totalScore; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int finalI = i;
                    // Skips the UI update when the fragment is detached or its activity is
                    // closing, so no post reaches a finished screen.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                score.setText(String.valueOf(finalI));

                                if (finalI + 1 > totalScore) {
                                    score.setText(String.valueOf(totalScore));
                                }
                            }
                        });
                    }

                }
            }

        }).start();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.read_result);
        // The action bar is configured and then hidden, and the layout's own title and back views
        // are used instead.
        activity.getSupportActionBar().hide();
        setHasOptionsMenu(true);

        tv_title.setText(R.string.read_result);
        // Submit type 1 clears the submit label's text; every other type shows the confirm text.
        if (task.getSubmitType() == 1) {
            tv_submit.setText("");
        } else {
            tv_submit.setText(R.string.confirm_submission);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wave animation started in initViewOnce.
        swv.stop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_one_text, menu);
        menu.findItem(R.id.action_menu).setTitle(R.string.confirm_submission);
    }

    @Override
    public void back() {
        // Broadcasts "SetTabCommit" through the application-wide event hub before closing the
        // screen.
        BaseApplication.getInstance().getKvo().fire("SetTabCommit");
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            submitReadTask();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void submitReadTask() {
        BaseApplication.getInstance().getKvo().fire("SubmitFreelisteningReadTaskSuccess", task);
        // A total below the minimum only shows a dialog that names the required score, and nothing
        // is uploaded.
        if (totalScore < lowestScore) {
            new MaterialDialog.Builder(getActivity())
                    .content("分数太低啦，超过" + lowestScore + "分才可以提交哦，\n请继续加油！")
                    .positiveText("确定")
                    .show();
        } else {
            // A null path list shows a "no file" toast. An empty list still submits, with no
            // files.
            if (mp3Files == null) {
                showToastText(R.string.not_file);
            } else {
                final List<File> files = new ArrayList<>();

                for (int i = 0; i < mp3Files.size(); i++) {
                    files.add(new File(mp3Files.get(i)));
                }
                showLoadingDialog();
                String json;
                try {
                    // The per-sentence results are sent as a JSON array string alongside the audio
                    // files.
                    json = new Gson().toJson(sentenceDatas);
                } catch (Exception e) {
                    return;
                }

                // Uploads the results, the recordings, the task id and the current user's uuid;
                // the loading dialog stays up until a callback closes it.
                GroupApi.getInstance().submitYiJiaoReadTest(json, files, task.getTaskId(),
                        Session.getInstance().getCurrentUser().getUuid(),
                        new FastJsonCallback(getActivity()) {
                            @Override
                            public void success(JSONObject response) {
                                AppLog.e(response.toString());
                                closeLoadingDialog();

                                // Only RESPONSE_STATUS_SUCCESS counts as success; any other status
                                // follows the failure branch below.
                                int status = response.getInteger("status");
                                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                                    BaseApplication.getInstance().getKvo().fire("SubmitReadTaskSuccess", task);
                                    // Recordings are deleted only after a successful upload, so a
                                    // failed attempt leaves them on disk for another try.
                                    for (int i = 0; i < files.size(); i++) {
                                        FileUtil.deleteFileSafe(files.get(i));

                                    }
                                    showToastText(R.string.submitsuccess);
                                    // Closes the open activities via finishOpenActivity(0), then
                                    // opens the task detail screen while getActivity() is still
                                    // usable, and only then finishes this one.
                                    BaseApplication.getInstance().finishOpenActivity(0);
                                    TaskDetail2Activity.launch(getActivity(), task.getTaskId(), 2);
                                    getActivity().finish();
                                } else {

                                    // Shows the server's formatted message and reports the raw
                                    // response through uploadCrashMessage, whose callbacks only
                                    // call super.
                                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                                    GroupApi.getInstance().uploadCrashMessage(getActivity(), response.toString(), new FastJsonCallback(getActivity()) {
                                        @Override
                                        public void success(JSONObject response) {
                                            super.success(response);
                                        }

                                        @Override
                                        public void error(Throwable error) {
                                            super.error(error);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void error(Throwable error) {
                                // On a transport error, closes the dialog, shows the mapped error
                                // text and reports the error message the same way.
                                closeLoadingDialog();
                                showToastText(AppUtil.getResponseErrorMessage(error));
                                GroupApi.getInstance().uploadCrashMessage(getActivity(), error.getMessage(), new FastJsonCallback(getActivity()) {
                                    @Override
                                    public void success(JSONObject response) {
                                        super.success(response);
                                    }

                                    @Override
                                    public void error(Throwable error) {
                                        super.error(error);
                                    }
                                });
                            }
                        });
            }
        }
    }
}
