/*
 * Walks a student through spoken-exam questions one sentence at a time, recording each sentence
 * and scoring it with a speech evaluator. The position is kept as examIndex and sentenceIndex, and
 * flatIndex maps it to a slot in readResults and mp3Files. postOnCreate pre-sizes both lists to
 * the total sentence count. A record click starts the MP3 recorder and the evaluator, and the next
 * click stops both. The final result fills the slot, shows the score and reveals the playback and
 * next buttons. After the last sentence of the last question, next hands every slot to
 * YiJiaoReadingResultFragment and finishes.
 */
package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.AppConstant;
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
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.MediaPlayFragment;
import cn.j0.yijiao.ui.fragment.YiJiaoReadingResultFragment;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.iflytek.ise.result.Result;
import cn.j0.yijiao.utils.iflytek.ise.result.entity.Sentence;
import cn.j0.yijiao.utils.iflytek.ise.result.entity.Word;
import cn.j0.yijiao.utils.iflytek.ise.result.xml.XmlResultParser;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.naman14.androidlame.SimpleMP3Recorder;
import com.rey.material.widget.ProgressView;

/**
 * 口语作业逐句跟读（类型35/36/43）：每题先播放题目音视频（MediaPlayFragment，结束后 handler 收到
 * 消息0），然后逐句录音并用语音评测打分，全部读完后打开朗读结果。逐题提交（submitType 1）时每句读完即上传。
 */
@ContentView(R.layout.activity_free_listening)
public class YiJiaoReadingActivity extends BaseActivity {
    /**
     * Extra key for the task. The other two extras use the literal keys ATTACHSPOKENS and
     * LOWESTSCORE, which must match in launch and postOnCreate.
     */
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_index)
    private TextView tv_index;
    @ViewInject(R.id.tv_total_index)
    private TextView tv_total_index;
    @ViewInject(R.id.fl_media_container)
    private FrameLayout fl_media_container;
    @ViewInject(R.id.sentence)
    private TextView sentenceView;
    @ViewInject(R.id.txt_hint)
    private TextView hintView;
    @ViewInject(R.id.start_reading)
    private ImageView startReading;
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;
    @ViewInject(R.id.imgVedio)
    private ImageView imgVedio;
    @ViewInject(R.id.playback)
    private ImageView playback;
    @ViewInject(R.id.next)
    private ImageView next;

    /**
     * 消息0：题目音视频播放结束
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                fl_media_container.setVisibility(View.GONE);
            }
        }
    };

    private Task task;
    private List<AttachSpoken> attachSpokens;
    /**
     * Read from the extras with a default of -1. This class only forwards it to the result screen.
     */
    private double lowestScore;

    private SpeechEvaluator evaluator;
    /**
     * Non-null only while a sentence is being recorded; click uses it to tell a start click from a
     * stop click.
     */
    private SimpleMP3Recorder mp3Recorder;
    /**
     * At most one player exists at a time, because play releases any previous player before
     * creating a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Path of the latest recording. playback replays it, and onResult stores it in the current
     * slot.
     */
    private String currentMp3File;
    /**
     * 当前题目和题内句子的下标（从0开始）
     */
    private int examIndex = 0;
    private int sentenceIndex = 0;
    /**
     * 按句排列的评测结果和录音，下标为句子在全部题目中的序号
     */
    private ArrayList<ReadResult> readResults = new ArrayList<>();
    /**
     * A re-recorded sentence overwrites its own slot, because onResult uses set at the same flat
     * index.
     */
    private ArrayList<String> mp3Files = new ArrayList<>();

    /**
     * The question list must be a Serializable List, since it is cast to Serializable to go into
     * the bundle.
     */
    public static void launch(Activity from, Task task, List<AttachSpoken> attachSpokens, double lowestScore) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putSerializable("ATTACHSPOKENS", (Serializable) attachSpokens);
        bundle.putDouble("LOWESTSCORE", lowestScore);
        Intent intent = new Intent(from, YiJiaoReadingActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
        evaluator = SpeechEvaluator.createEvaluator(this, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        task = (Task) getIntent().getSerializableExtra(BUNDLE_KEY_TASK);
        attachSpokens = (List<AttachSpoken>) getIntent().getSerializableExtra("ATTACHSPOKENS");
        lowestScore = getIntent().getDoubleExtra("LOWESTSCORE", -1);
        // Adding one null per sentence lets onResult call set at any flat index. For example,
        // questions with 2 and 3 sentences give five slots, 0 to 4.
        for (AttachSpoken attachSpoken : attachSpokens) {
            for (int i = 0; i < attachSpoken.getSubExamList().size(); i++) {
                readResults.add(null);
                mp3Files.add(null);
            }
        }
        setAppSupportActionBar(toolbar, "朗读");
        showSentence();
    }

    /**
     * Throws when either index is out of range. next therefore checks for the end of the list
     * before showSentence calls this again.
     */
    private AttachSpoken.SubExamListBean currentSentence() {
        return attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex);
    }

    /**
     * 当前句子在全部句子中的序号
     */
    private int flatIndex() {
        // Adds the sentence counts of all earlier questions. For example, with questions of 2, 3
        // and 4 sentences, examIndex 2 and sentenceIndex 1 give 1 + 2 + 3 = 6.
        int index = sentenceIndex;
        for (int i = 0; i < examIndex; i++) {
            index += attachSpokens.get(i).getSubExamList().size();
        }
        return index;
    }

    private void showSentence() {
        AttachSpoken exam = attachSpokens.get(examIndex);
        tv_index.setText(String.valueOf(examIndex + 1));
        // Only types 35, 36 and 43 set the total label; any other type leaves the previous label
        // text in place.
        if (exam.getType() == 35) {
            tv_total_index.setText("/ " + attachSpokens.size() + " 语句朗读");
        } else if (exam.getType() == 36) {
            tv_total_index.setText("/ " + attachSpokens.size() + " 段落朗读");
        } else if (exam.getType() == 43) {
            tv_total_index.setText("/ " + attachSpokens.size() + " 口语填空");
        }
        sentenceView.setText(currentSentence().getText());
        hintView.setText(R.string.click_start_read);
        next.setVisibility(View.GONE);
        playback.setVisibility(View.GONE);
        // The sample-audio button shows only when the sentence has an audio path. getAudioUrl must
        // be non-null, because isEmpty is called on it.
        imgVedio.setVisibility(currentSentence().getAudioUrl().isEmpty() ? View.GONE : View.VISIBLE);
        // 每题第一句前先播放题目的音视频
        if (sentenceIndex == 0 && (!exam.getAudioUrl().isEmpty() || !exam.getVideoUrl().isEmpty())) {
            fl_media_container.setVisibility(View.VISIBLE);
            MediaPlayFragment mediaPlayFragment = new MediaPlayFragment();
            Bundle bundle = new Bundle();
            bundle.putString("audioUrl", exam.getAudioUrl());
            bundle.putString("videoUrl", exam.getVideoUrl());
            mediaPlayFragment.setArguments(bundle);
            // Because the fragment is on the back stack, the first Back press removes the media
            // fragment instead of leaving the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_media_container, mediaPlayFragment).addToBackStack(null).commit();
        } else {
            fl_media_container.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.start_reading, R.id.imgVedio, R.id.playback, R.id.next})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.start_reading:
                if (mp3Recorder == null) {
                    // Stops any sample or playback that is still playing before recording starts.
                    stopPlaying();
                    // The file is named by the sentence's input id, so re-recording the same
                    // sentence reuses its path.
                    currentMp3File = SDCardUtil.getInstance(this).path("/J0/Task/Tmp/" + currentSentence().getInputId() + ".mp3");
                    mp3Recorder = new SimpleMP3Recorder(currentMp3File);
                    mp3Recorder.start();
                    evaluator.setParameter("language", "en_us");
                    // Type 36 questions are scored as a passage (read_chapter); all other types
                    // are scored as a single sentence.
                    evaluator.setParameter("category", attachSpokens.get(examIndex).getType() == 36 ? "read_chapter" : "read_sentence");
                    evaluator.setParameter("text_encoding", "utf-8");
                    evaluator.setParameter("result_level", "complete");
                    evaluator.startEvaluating(currentSentence().getText(), null, evaluatorListener);
                    hintView.setText(R.string.click_finish_to_read);
                    startReading.setImageResource(R.drawable.icon_read_word_record_pressed);
                    next.setVisibility(View.GONE);
                    playback.setVisibility(View.GONE);
                } else {
                    // Hiding the record button while the score is pending keeps a new recording
                    // from starting. onResult or onError shows it again.
                    mp3Recorder.stop();
                    mp3Recorder = null;
                    startReading.setVisibility(View.GONE);
                    progressView.start();
                    evaluator.stopEvaluating();
                }
                break;
            case R.id.imgVedio:
                // The sentence's audio path is relative and is joined to a fixed host before
                // playing.
                play("https://app.sample-school.example" + currentSentence().getAudioUrl());
                break;
            case R.id.playback:
                // The playback button appears only after a result, so currentMp3File is already
                // set when this runs.
                play(currentMp3File);
                break;
            case R.id.next:
                // Moves to the next sentence, wrapping to sentence 0 of the next question. For
                // example, with 3 sentences, sentenceIndex 2 becomes 3, equals the size, resets to
                // 0, and examIndex goes up by one.
                stopPlaying();
                sentenceIndex++;
                if (sentenceIndex == attachSpokens.get(examIndex).getSubExamList().size()) {
                    sentenceIndex = 0;
                    examIndex++;
                }
                // When examIndex reaches the question count, every sentence has been passed. Since
                // next only appears after a result, every slot is filled by this point.
                if (examIndex == attachSpokens.size()) {
                    YiJiaoReadingResultFragment.launch(this, task, attachSpokens, readResults, mp3Files, lowestScore);
                    finish();
                } else {
                    showSentence();
                }
                break;
        }
    }

    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
            // Partial callbacks are ignored; only the last one carries the complete result.
            if (!isLast) {
                return;
            }
            progressView.stop();
            startReading.setVisibility(View.VISIBLE);
            startReading.setImageResource(R.drawable.icon_read_word_record_default);
            Result result = new XmlResultParser().parse(evaluatorResult.getResultString());
            AttachSpoken.SubExamListBean subExam = currentSentence();
            // 评测为5分制：本句得分按本句分值折算，各项按百分制
            ReadResult readResult = new ReadResult();
            // The sentence score is scaled to the sentence's set score and rounded to one decimal.
            // For example, a total_score of 4.0 with setScore 2 gives round(4.0/5*2*10)/10 = 1.6.
            readResult.setTotalScore(Math.round(result.total_score / 5 * subExam.getSetScore() * 10) / 10f);
            // Each sub-score is scaled from 5 points to 100 and rounded; for example, 3.5 becomes
            // 70.
            readResult.setAccurancyScore(Math.round(result.accuracy_score * 20));
            readResult.setFluencyScore(Math.round(result.fluency_score * 20));
            readResult.setIntegrityScore(Math.round(result.integrity_score * 20));
            readResult.setReadtextId(subExam.getInputId());
            readResult.setFilePath(currentMp3File);
            int wordsCount = 0;
            int wrongCount = 0;
            List<ReadResult.SentenceResult> sentenceResults = new ArrayList<>();
            for (Sentence sentence : result.sentences) {
                ReadResult.SentenceResult sentenceResult = new ReadResult.SentenceResult();
                sentenceResult.setSentenceScore(sentence.total_score);
                List<ReadResult.SentenceResult.WordReadResult> wordResults = new ArrayList<>();
                for (Word word : sentence.words) {
                    ReadResult.SentenceResult.WordReadResult wordResult = new ReadResult.SentenceResult.WordReadResult();
                    wordResult.setContent(word.content.toLowerCase());
                    wordResult.setScore(word.total_score);
                    wordResult.setDpMessage(word.dp_message);
                    wordResults.add(wordResult);
                    wordsCount++;
                    // A word with a raw score of 2 or less counts as wrong. Both counters total
                    // over every sentence in this result.
                    if (word.total_score <= 2) {
                        wrongCount++;
                    }
                }
                sentenceResult.setSentenceResult(wordResults);
                sentenceResults.add(sentenceResult);
            }
            readResult.setWordsCount(wordsCount);
            readResult.setWrongCount(wrongCount);
            readResult.setResult(sentenceResults);
            // The indices still point at the evaluated sentence here, because next stays hidden
            // until just below.
            readResults.set(flatIndex(), readResult);
            mp3Files.set(flatIndex(), currentMp3File);
            hintView.setText("本句得分：" + readResult.getTotalScore());
            playback.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            // With submitType 1, each sentence is uploaded as soon as it is scored. Any other
            // submit type only collects results for the result screen.
            if (task.getSubmitType() == 1) {
                submitSentence(readResult, currentMp3File);
            }
        }

        @Override
        public void onError(SpeechError error) {
            progressView.stop();
            // Restores the record button but leaves playback and next hidden, so the sentence must
            // be recorded again before moving on.
            startReading.setVisibility(View.VISIBLE);
            startReading.setImageResource(R.drawable.icon_read_word_record_default);
            hintView.setText(R.string.click_start_read);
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

    /**
     * 逐题提交：上传这一句的结果和录音
     */
    private void submitSentence(ReadResult readResult, String mp3File) {
        // Sends a one-element JSON array made by Gson, together with that sentence's single
        // recording.
        List<ReadResult> results = new ArrayList<>();
        results.add(readResult);
        List<File> files = new ArrayList<>();
        files.add(new File(mp3File));
        GroupApi.getInstance().submitYiJiaoReadTest(new Gson().toJson(results), files, task.getTaskId(),
                Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            showToastText(R.string.submitsuccess);
                        } else {
                            showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                            // A failed status or a request error is also reported through
                            // uploadCrashMessage with an empty callback, so the outcome of that
                            // report is not handled.
                            GroupApi.getInstance().uploadCrashMessage(YiJiaoReadingActivity.this, response.toString(), new FastJsonCallback(YiJiaoReadingActivity.this) {
                            });
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        showToastText(AppUtil.getResponseErrorMessage(error));
                        GroupApi.getInstance().uploadCrashMessage(YiJiaoReadingActivity.this, error.getMessage(), new FastJsonCallback(YiJiaoReadingActivity.this) {
                        });
                    }
                });
    }

    private void play(String url) {
        stopPlaying();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // If setting the source fails, the method returns with the unprepared player still
            // held; the next stopPlaying releases it.
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Playback starts only after asynchronous preparation completes, and completion releases
        // the player through stopPlaying.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        mediaPlayer.prepareAsync();
    }

    private void stopPlaying() {
        // Releasing the player and nulling the field lets later calls safely skip the release.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops a recording that is still running, and destroys the evaluator
        // created in preOnCreate.
        super.onDestroy();
        stopPlaying();
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
        evaluator.destroy();
    }
}
