/*
 * Shows the result of a word test and submits it. The word count and elapsed seconds come from the
 * intent. The right count, wrong words, attached words, record keys and task id are read from the
 * application singleton, which must hold the test's state before this screen starts. initView
 * computes the percentage score, keeps it in totalScore and picks a medal card. The submit menu
 * item then sends a JSON record built from that state and score; on success it fires an event
 * carrying the task id and closes the screen.
 */
package cn.j0.yijiao.ui.activity.word;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.dao.bean.resource.WrongWord;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_finish_test)
public class FinishTestActivity extends BaseActivity {

    @ViewInject(value = R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(value = R.id.txtFinishCount)
    private TextView txtFinishCount;
    @ViewInject(value = R.id.txtCostTime)
    private TextView txtCostTime;
    @ViewInject(value = R.id.txtWrongCount)
    private TextView txtWrongCount;
    @ViewInject(value = R.id.txtAccuracy)
    private TextView txtAccuracy;
    @ViewInject(value = R.id.txtFinishContent)
    private TextView txtFinishContent;
    @ViewInject(value = R.id.imgViewCard)
    private ImageView imgViewCard;

    private int wordCount;
    /**
     * Elapsed seconds, formatted for display by getCostTime and sent unchanged in the submission.
     */
    private int costTime;
    private BaseApplication application;
    /**
     * Set in initView and read by getWrongRecord, so the submitted score matches the one shown on
     * screen.
     */
    private int totalScore;

    @Override
    protected void preOnCreate() {
        wordCount = getIntent().getIntExtra("wordCount", 0);
        costTime = getIntent().getIntExtra("costTime", 0);
        application = BaseApplication.getInstance();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setAppSupportActionBar(toolbar, R.string.test_finished);
        txtFinishCount.setText(String.valueOf(wordCount));
        txtCostTime.setText(getCostTime(costTime));
        // Counts WrongWord entries, so a word missed several times still counts once here.
        txtWrongCount.setText(String.valueOf(application.getWrongWords().size()));
        //应做数 wordCount * 4
        totalScore =
                (int) (((float) application.getTestRightCount() / (wordCount * 4)) * 100);
        txtAccuracy.setText(totalScore + "%");
        // Scores of 90 and up give gold, 80 to 89 give silver, and anything lower gives copper.
        if (totalScore >= 90) {
            imgViewCard.setImageResource(R.drawable.gold);
            txtFinishContent.setText(R.string.finish_content1);
        } else if (totalScore >= 80 && totalScore < 90) {
            imgViewCard.setImageResource(R.drawable.silver);
            txtFinishContent.setText(R.string.finish_content2);
        } else {
            imgViewCard.setImageResource(R.drawable.copper);
            txtFinishContent.setText(R.string.finish_content3);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        // The shared one-item menu is retitled so that its single item reads as submit.
        menu.getItem(0).setTitle(R.string.submit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            // The home button goes back through backtoActivity and consumes the event.
            case android.R.id.home:
                backtoActivity();
                res = true;
                break;
            case R.id.action_menu:
                submitWordTest();
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    private void submitWordTest() {
        showLoadingDialog();
        // The record is built at tap time from the current application state and the totalScore
        // set in initView.
        GroupApi.getInstance().submitWordTest(getWrongRecord(), costTime,
                application.getWordTaskId(), Session.getInstance().getCurrentUser().getUuid(), 2, new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        closeLoadingDialog();
                        BaseResponse response = BaseResponse.getBaseResponse(jsonObject);
                        if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // Observers of "SubmitWordTaskSuccess" receive the task id. The screen
                            // finishes only on a success status, so a rejected submission leaves
                            // it open to try again.
                            BaseApplication.getInstance().getKvo().fire("SubmitWordTaskSuccess", application.getWordTaskId());
                            showToastText(R.string.submitsuccess);
                            finish();
                        } else {
                            showToastText(response.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        closeLoadingDialog();
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }

    private String getWrongRecord() {
        // Stays empty when the application or its attached-word list is null, and that empty
        // string is what gets submitted.
        String record = "";
        if (application != null && application.getAttachWords() != null) {
            // One map is added per attached word, in list order; the index i also forms the first
            // half of that word's record keys.
            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(application.getAttachWords().size());
            for (int i = 0; i < application.getAttachWords().size(); i++) {
                Map<String, Object> wordResult = new HashMap<String, Object>(3);
                String wordId = application.getAttachWords().get(i).getEnwordId();
                int wrongCount = 0;
                List<Integer> types = null;
                List<Integer> didType = new ArrayList<Integer>();
                // The first WrongWord with a matching id wins; a word never missed keeps
                // wrongCount 0 and a null wrongType.
                for (WrongWord wrongWord : application.getWrongWords()) {
                    //判断是否错过
                    if (wrongWord.getWordId().equals(wordId)) {
                        wrongCount = wrongWord.getWrongCount();
                        types = wrongWord.getWrongTypes();
                        break;
                    }
                }
                List<Integer> needDo = application.getAttachWords().get(i).getNeedDoType();
                for (int j = 0; j < needDo.size(); j++) {
                    // Joins the word index and the type position, so the second type of the fourth
                    // word gives "3_1". The type goes into didType only when this key is absent
                    // from getmWordList.
                    String key = i + "_" + j;
                    //判断是否做过该题
                    if (!application.getmWordList().contains(key)) {
                        didType.add(needDo.get(j));
                    }
                }
                wordResult.put("didType", didType);
                wordResult.put("enwordId", wordId);
                wordResult.put("wrongCount", wrongCount);
                wordResult.put("wrongType", types);
                result.add(wordResult);
            }
            // The top-level object holds the per-word list under "result" and the score under
            // "totalScore".
            Map<String, Object> ret = new HashMap<String, Object>(2);
            ret.put("result", result);
            ret.put("totalScore", totalScore);
            record = new Gson().toJson(ret);
        }
        return record;
    }

    /**
     * Formats seconds using the largest unit that fits: 45 gives "45秒", 125 gives 2 min 5 s as
     * "2分5秒", and 3725 gives 1 h, 2 min (125 / 60) and 5 s as "1时2分5秒". A negative time returns
     * the empty string.
     */
    private String getCostTime(int time) {
        String costTime = "";
        if (time == 0) {
            costTime = "0秒";
        } else if (time < 60) {
            costTime = time + "秒";
        } else if (time >= 60 && time < 3600) {
            int min = time % 3600 / 60;
            int second = time % 60;
            costTime = min + "分" + second + "秒";
        } else if (time >= 3600) {
            int hour = time / 3600;
            int min = time % 3600 / 60;
            int second = time % 60;
            costTime = hour + "时" + min + "分" + second + "秒";
        }
        return costTime;
    }

}
