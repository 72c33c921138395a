/*
 * Records a student reading a passage aloud while a speech evaluator scores it, then hands the
 * scores to a result screen. launch packs the task, the passage text and the reading id into
 * extras, and postOnCreate shows the text. The first click on the record button starts an MP3
 * recorder and the evaluator together; the second click stops both. The evaluator's final result
 * is turned into a JSON object and passed, with the recording path, to
 * ReadingResultFragment.launch, after which this activity finishes. An evaluator error resets the
 * button so the user can try again.
 */
package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.ReadingResultFragment;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.iflytek.ise.result.Result;
import cn.j0.yijiao.utils.iflytek.ise.result.entity.Sentence;
import cn.j0.yijiao.utils.iflytek.ise.result.entity.Word;
import cn.j0.yijiao.utils.iflytek.ise.result.xml.XmlResultParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.naman14.androidlame.SimpleMP3Recorder;

/**
 * 朗读课文（类型4）：显示课文，录音（MP3）的同时用语音评测打分，然后打开朗读结果。
 */
@ContentView(R.layout.activity_reading)
public class ReadingActivity extends BaseActivity {
    /**
     * Extra keys shared by launch and postOnCreate; the task travels as a Serializable, the other
     * two as strings.
     */
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_TEXT = "BUNDLE_KEY_TEXT";
    private static final String BUNDLE_KEY_READTEXT_ID = "BUNDLE_KEY_READTEXT_ID";

    private Task task;
    private String text;
    private String readtextId;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.txt_read_text)
    private TextView readTextView;
    @ViewInject(R.id.txt_hint)
    private TextView hintView;
    @ViewInject(R.id.start_reading)
    private ImageView startReading;

    /**
     * Created in preOnCreate and destroyed in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private SpeechEvaluator evaluator;
    /**
     * Non-null only while a recording is running; click uses it to tell a start click from a stop
     * click.
     */
    private SimpleMP3Recorder mp3Recorder;
    /**
     * Keeps the latest recording path after the recorder is cleared, so onResult can pass it on to
     * the result screen.
     */
    private String mp3FilePath;

    public static void launch(Activity from, Task task, String text, String readtextId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putString(BUNDLE_KEY_TEXT, text);
        bundle.putString(BUNDLE_KEY_READTEXT_ID, readtextId);
        Intent intent = new Intent(from, ReadingActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
        evaluator = SpeechEvaluator.createEvaluator(this, null);
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        task = (Task) getIntent().getSerializableExtra(BUNDLE_KEY_TASK);
        text = getIntent().getStringExtra(BUNDLE_KEY_TEXT);
        readtextId = getIntent().getStringExtra(BUNDLE_KEY_READTEXT_ID);
        // The task extra must be present, because its title is read directly for the toolbar.
        setAppSupportActionBar(toolbar, task.getTitle());
        readTextView.setText(text);
    }

    @OnClick(R.id.start_reading)
    public void click(View view) {
        if (mp3Recorder == null) {
            // The file is named after the reading id, so recording the same passage again reuses
            // the same path under /J0/Task/Tmp.
            mp3FilePath = SDCardUtil.getInstance(this).path("/J0/Task/Tmp/" + readtextId + ".mp3");
            mp3Recorder = new SimpleMP3Recorder(mp3FilePath);
            mp3Recorder.start();
            // Requests English, whole-passage (read_chapter) scoring at the complete result level;
            // onResult reads sentence and word detail from the result.
            evaluator.setParameter("language", "en_us");
            evaluator.setParameter("category", "read_chapter");
            evaluator.setParameter("text_encoding", "utf-8");
            evaluator.setParameter("result_level", "complete");
            // The evaluator scores against the same text that is shown on screen. Recording and
            // evaluation are started together by this one click.
            evaluator.startEvaluating(text, null, evaluatorListener);
            hintView.setText(R.string.click_finish_to_read);
            startReading.setImageResource(R.drawable.icon_read_word_record_pressed);
        } else {
            // Clearing mp3Recorder makes the next click start a fresh recording. The button stays
            // disabled until onError re-enables it or onResult finishes the activity.
            mp3Recorder.stop();
            mp3Recorder = null;
            startReading.setEnabled(false);
            // This dialog is closed either by the final onResult or by onError.
            DialogUtil.showLoadDialog(this, "评测中，请稍候...");
            evaluator.stopEvaluating();
        }
    }

    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
            // Only the last callback carries the complete result, so earlier partial callbacks are
            // ignored.
            if (isLast) {
                DialogUtil.closeDialog();
                Result result = new XmlResultParser().parse(evaluatorResult.getResultString());
                // 评测分为5分制，结果页按百分制显示
                JSONObject resultData = new JSONObject();
                // The four totals are scaled from 5 points to 100 and rounded. For example, a
                // total_score of 3.6 becomes Math.round(72.0) = 72.
                resultData.put("totalScore", Math.round(result.total_score * 20));
                resultData.put("accurancyScore", Math.round(result.accuracy_score * 20));
                resultData.put("fluencyScore", Math.round(result.fluency_score * 20));
                resultData.put("integrityScore", Math.round(result.integrity_score * 20));
                resultData.put("readtextId", readtextId);
                JSONArray sentences = new JSONArray();
                for (Sentence sentence : result.sentences) {
                    JSONArray words = new JSONArray();
                    for (Word word : sentence.words) {
                        JSONObject wordResult = new JSONObject();
                        // Word text is lower-cased. Word and sentence scores below are stored on
                        // the evaluator's raw scale, unlike the four totals above.
                        wordResult.put("content", word.content.toLowerCase());
                        wordResult.put("score", word.total_score);
                        wordResult.put("dpMessage", word.dp_message);
                        words.add(wordResult);
                    }
                    JSONObject sentenceResult = new JSONObject();
                    sentenceResult.put("sentenceScore", sentence.total_score);
                    sentenceResult.put("sentenceResult", words);
                    sentences.add(sentenceResult);
                }
                resultData.put("result", sentences);
                // The JSON is passed as a string together with the recording path; this screen
                // finishes right after, so going back skips it.
                ReadingResultFragment.launch(ReadingActivity.this, task, text, resultData.toJSONString(), mp3FilePath);
                finish();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Closes the dialog, re-enables the button and restores the start hint and icon, so a
            // new recording can begin.
            DialogUtil.closeDialog();
            startReading.setEnabled(true);
            hintView.setText(R.string.click_start_read);
            startReading.setImageResource(R.drawable.icon_read_word_record_default);
            showToastText(error.getPlainDescription(true));
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
        evaluator.destroy();
    }
}
