/*
 * Shows the graded reading of one question from a student's submission. onCreate reads the task,
 * all questions, their recording paths and the selected index from the intent. initViews then sums
 * every sub-exam score into the total, and initRecycleView lists the selected question's sub-exams
 * under a header. Each row colors the read words by score through getSpannedSentences and
 * replaceCharacter, draws stars from its score against the set score, and has two play buttons.
 * recordBackStu and recordBackOri each keep their own MediaPlayer, release the other's and share
 * one loading dialog; rows without reference audio use the cloud synthesizer instead.
 */
package cn.j0.yijiao.ui.activity.task;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.widgets.dialog.LoadingDialog.SpotsDialog;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.SDCardUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReviewCommitedYijiaoReadingActivity extends BaseActivity {

    private Task task;
    /**
     * Every question of the submission, in order, each holding its sub-exam list. The whole list
     * feeds the total and the question count, and only the entry at position fills the list.
     */
    private List<StudentCommitResultResponse.Spoken> spokens;

    @Bind(R.id.fmytStandard)
    FrameLayout fmytStandard;

    @Bind(R.id.rv_review_result)
    RecyclerView rv_review_result;
    @Bind(R.id.tv_total_score)
    TextView tv_total_score;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Student recording paths for all sub-exams of all questions laid end to end, indexed by the
     * row's data index plus currentPosition.
     */
    private List<String> mp3Files;
    private List<StudentCommitResultResponse.Spoken.subExamList.Result> results;
    /**
     * Loading dialog shown while either player prepares, and dismissed from onPrepared.
     */
    private SpotsDialog spotsDialog;
    private SpeechSynthesizer mTts;
    /**
     * Accumulated by initViews with +=, so it relies on starting at 0 and being summed once.
     */
    private float totalScore;
    /**
     * Index into spokens of the question shown; it defaults to 0 when the intent has no such
     * extra.
     */
    private int position;

    /**
     * Replaced in initRecycleView by the selected question's own list, which both the adapter and
     * getSpannedSentences index.
     */
    private List<StudentCommitResultResponse.Spoken.subExamList> subExamList = new ArrayList<>();
    private BaseQuickAdapter quickAdapter;


    /**
     * Setup lives in onCreate itself, so the base class hooks are left empty.
     */
    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView and come before initViews, which writes to the bound
        // toolbar and total text view.
        setContentView(R.layout.activity_review_yijiao_read_result);
        ButterKnife.bind(this);
        mTts = SpeechSynthesizer.createSynthesizer(this, null);

        // The extras are read before either init method runs, since both dereference task and
        // spokens.
        this.task = (Task) getIntent().getSerializableExtra("TASK");
        this.spokens = (List<StudentCommitResultResponse.Spoken>) getIntent().getSerializableExtra("SPOKENS");
        this.mp3Files = (List<String>) getIntent().getSerializableExtra("MP3FILES");
        this.results = (List<StudentCommitResultResponse.Spoken.subExamList.Result>) getIntent().getSerializableExtra("sentenceDatas");

        this.position = getIntent().getIntExtra("position", 0);


        initViews();
        initRecycleView();
        // Created after the list is set up; only playback and onDestroy use it.
        spotsDialog = new SpotsDialog(this);

    }

    private void initViews() {
        setAppSupportActionBar(toolbar, "朗读结果详细");
        // The total of every sub-exam score, rounded to one decimal as the result screen rounds
        // it. Like the exercise score, it is shown only when checkStatus is 2.
        for (StudentCommitResultResponse.Spoken spoken : spokens) {
            for (StudentCommitResultResponse.Spoken.subExamList sub : spoken.getSubExamList()) {
                totalScore += sub.getTotalScore();
            }
        }
        // For example, a sum of 7.46 shows as 7.5, and a submission with no sub-exams shows 0.0.
        tv_total_score.setText(task.getCheckStatus() != 2 ? "--" : new DecimalFormat("#0.0").format(totalScore));
    }

    private void initRecycleView() {

        subExamList = spokens.get(position).getSubExamList();
        // currentPosition becomes the count of sub-exams in all earlier questions, which is the
        // offset of this question's recordings in mp3Files. With list sizes 3, 2 and 4 and
        // position 2 it is 5, so the second row plays mp3Files.get(6).
        for (int i = 0; i < position; i++) {
            currentPosition += spokens.get(i).getSubExamList().size();
        }
        quickAdapter = new BaseQuickAdapter<StudentCommitResultResponse.Spoken.subExamList>(R.layout.item_yijiao_read_result_review, subExamList) {
            @Override
            protected void convert(final BaseViewHolder baseViewHolder, final StudentCommitResultResponse.Spoken.subExamList item) {

                // Position 0 is the header view, so the data index is the layout position minus
                // one.
                StudentCommitResultResponse.Spoken.subExamList itemData = subExamList.get(baseViewHolder.getLayoutPosition() - 1);
                if (itemData.getResult() != null) {
                    // Type 43 rows show the item text in its own view and color the answer
                    // content; other types color the item text itself.
                    if (item.getType() == 43) {
                        baseViewHolder.setText(R.id.tv_fill_text, item.getText());
                        baseViewHolder.setText(R.id.tv_sentence, getSpannedSentences(item.getAnswerContent(), baseViewHolder.getLayoutPosition() - 1));// 文本数据
                        baseViewHolder.getView(R.id.tv_fill_text).setVisibility(View.VISIBLE);
                    } else {
                        baseViewHolder.getView(R.id.tv_fill_text).setVisibility(View.GONE);
                        baseViewHolder.setText(R.id.tv_sentence, getSpannedSentences(item.getText(), baseViewHolder.getLayoutPosition() - 1));// 文本数据
                    }
                } else {
                    // Without a result there is nothing to color, so the plain text is shown and
                    // the activity's shared fmytStandard frame is hidden, not a per-row view.
                    baseViewHolder.setText(R.id.tv_sentence, item.getText());
                    fmytStandard.setVisibility(View.INVISIBLE);
                }
                baseViewHolder.getView(R.id.iv_play_stu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The data index plus currentPosition picks this sub-exam's recording from
                        // the recordings of all questions.
                        recordBackStu(mp3Files.get(baseViewHolder.getLayoutPosition() - 1 + currentPosition), (ImageView) baseViewHolder.getView(R.id.iv_play_stu));
                        // Rebinds the rows so convert runs again for them.
                        notifyDataSetChanged();
                    }
                });

                baseViewHolder.getView(R.id.iv_play_ori).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty audio URL plays the server recording. Otherwise the item
                        // text is read by cloud TTS, and a tap while speaking stops the reading
                        // instead.
                        if (!item.getAudioUrl().isEmpty()) {
                            AppLog.e("https://app.example" + item.getAudioUrl());
                            recordBackOri("https://app.example" + item.getAudioUrl(), (ImageView) baseViewHolder.getView(R.id.iv_play_ori));
                        } else {
                            // Parameters are reapplied on every tap, including one that only stops
                            // speech, so each synthesis gets a new output file name.
                            setTtsParams();
                            if (mTts.isSpeaking()) {
                                mTts.stopSpeaking();
                            } else {
                                mTts.startSpeaking(item.getText(), mTtsListener);
                            }
                        }
                    }
                });

                // Read through spokens at the selected position, with the same data index as the
                // row.
                float exerciseScore = spokens.get(position).getSubExamList().get(baseViewHolder.getLayoutPosition() - 1).getTotalScore();//单句分数
                double setScore = item.getSetScore();
                // Stars fill by fifths of the set score. With a set score of 10: exactly 10 gives
                // five, 8 up to below 10 gives four, 6 up to below 8 three, 4 up to below 6 two,
                // above 2 and below 4 one, and 2 or less, or any score above 10, none.
                if (exerciseScore == setScore) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_full_xx);
                } else if (exerciseScore >= setScore / 5 * 4 && exerciseScore < setScore / 5 * 5) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                } else if (exerciseScore >= setScore / 5 * 3 && exerciseScore < setScore / 5 * 4) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                } else if (exerciseScore >= setScore / 5 * 2 && exerciseScore < setScore / 5 * 3) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                } else if (exerciseScore > setScore / 5 && exerciseScore < setScore / 5 * 2) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                } else {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                }

            }
        };

        // The header takes layout position 0, which is why the row code subtracts one.
        View headview = View.inflate(this, R.layout.headview_review_yijiao_read_result, null);
        quickAdapter.addHeaderView(headview);
        ((TextView) headview.findViewById(R.id.tv_index)).setText(position + 1 + ""); //题号
        // The question score follows the same checkStatus rule as the total.
        if (task.getCheckStatus() != 2) {
            ((TextView) headview.findViewById(R.id.tv_sub_score)).setText("--");
        } else {
            ((TextView) headview.findViewById(R.id.tv_sub_score)).setText(spokens.get(position).getExerciseScore() + "");
        }


        ((TextView) headview.findViewById(R.id.tv_total_index)).setText("/ " + spokens.size() + getType(spokens.get(position).getType())); //总题数+题型
        rv_review_result.setLayoutManager(new LinearLayoutManager(this));
        rv_review_result.setAdapter(quickAdapter);

    }

    /**
     * Returns the label with a leading space so it can follow the question count directly: "/ 5"
     * plus type 38 gives "/ 5 快速应答". Any code not listed, 43 included, gets the default label.
     */
    private String getType(int type) {
        String typeName;
        // 看图说话37 快速应答38 情景提问39  口语填空42  其他-语句朗读
        switch (type) {
            case 37:
                typeName = " 看图说话";
                break;
            case 38:
                typeName = " 快速应答";
                break;
            case 39:
                typeName = " 情景提问";
                break;
            case 42:
                typeName = " 口语填空";
                break;
            default:
                typeName = " 语句朗读";
                break;
        }
        return typeName;
    }

    public String viewTag;
    public String oriViewTag;
    /**
     * Null means idle. Each player is released and nulled on completion, when the other one starts
     * and in onDestroy, and is recreated lazily on the next tap.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer oriMediaPlayer;

    /**
     * Plays the student recording, with mediaPlayer reserved for this and oriMediaPlayer for
     * reference audio. Starting one releases the other and resets its icon, found through the path
     * string used as the view tag, unless its row has been scrolled out of the list. The tag is set
     * before the empty-path check, so an empty path still tags the icon.
     */
    public void recordBackStu(final String mp3FilePath, final ImageView iv_play_stu) {

        // Releasing the reference player here, as recordBackOri releases this one, keeps only one
        // MediaPlayer alive at a time.
        if (oriMediaPlayer != null) {
            oriMediaPlayer.release();
            oriMediaPlayer = null;
            ImageView imageView = (ImageView) rv_review_result.findViewWithTag(oriViewTag);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.play_xx);
            }
        }
        // Resets the previously tapped icon, including this row's own icon when it is tapped again
        // while playing.
        if (viewTag != null) {
            ImageView imageView = (ImageView) rv_review_result.findViewWithTag(viewTag);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.play_stu_xx);
            }
        }
        // Concatenating "" turns a null path into the text null, so the tag itself is never null.
        viewTag = mp3FilePath + "";
        iv_play_stu.setTag(viewTag);

        if (TextUtils.isEmpty(mp3FilePath)) {
            showToastText(R.string.not_file);
            return;
        }
        //初始化MediaPlayer对象
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        //设置播放音频流类型为音乐
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Listeners are set again on every call so that they update the icon of the row just
        // tapped.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                spotsDialog.dismiss();
                mp.start();
                iv_play_stu.setImageResource(R.drawable.stop_stu_xx);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    iv_play_stu.setImageResource(R.drawable.play_stu_xx);
                }
            }
        });
        // A tap while playing only stops playback; the icon was already reset above through the
        // old tag.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        } else {
            try {
                // reset returns the reused player to idle, so setDataSource is allowed again.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mp3FilePath);
                mediaPlayer.prepareAsync();//prepare之后自动播放
                // Dismissing first avoids stacking the dialog, and onPrepared dismisses it again.
                // If any call above throws, the trace is printed and no dialog shows.
                spotsDialog.dismiss();
                spotsDialog.show();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors recordBackStu for the reference audio URL, using oriMediaPlayer, oriViewTag and the
     * reference play and stop icons; starting it releases the student player and resets that icon.
     */
    public void recordBackOri(final String mp3FilePath, final ImageView iv_play_ori) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            ImageView imageView = (ImageView) rv_review_result.findViewWithTag(viewTag);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.play_stu_xx);
            }
        }
        if (oriViewTag != null) {
            ImageView imageView = (ImageView) rv_review_result.findViewWithTag(oriViewTag);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.play_xx);
            }
        }

        // A null URL becomes the tag text null, as in recordBackStu.
        oriViewTag = mp3FilePath + "";
        iv_play_ori.setTag(oriViewTag);
        if (TextUtils.isEmpty(mp3FilePath)) {
            showToastText(R.string.not_file);
            return;
        }
        //初始化MediaPlayer对象
        if (oriMediaPlayer == null) {
            oriMediaPlayer = new MediaPlayer();
        }

        //设置播放音频流类型为音乐
        oriMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The tapped icon switches to stop only once preparation finishes and playback starts.
        oriMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                spotsDialog.dismiss();
                mp.start();
                iv_play_ori.setImageResource(R.drawable.stop_xx);
            }
        });
        oriMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (oriMediaPlayer != null) {
                    oriMediaPlayer.stop();
                    oriMediaPlayer.release();
                    oriMediaPlayer = null;
                    iv_play_ori.setImageResource(R.drawable.play_xx);
                }
            }
        });
        if (oriMediaPlayer.isPlaying()) {
            oriMediaPlayer.stop();
        } else {
            // Unlike recordBackStu, only setDataSource is guarded here, and a source that cannot
            // be set plays nothing. An exception from prepareAsync leaves this method.
            oriMediaPlayer.reset();
            try {
                oriMediaPlayer.setDataSource(mp3FilePath);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            oriMediaPlayer.prepareAsync();//prepare之后自动播放
            spotsDialog.dismiss();
            spotsDialog.show();
        }
    }


    // 在线合成发音人
    private final String voicer = "henry";

    // 语音合成参数设置
    private void setTtsParams() {
        // 清空参数
        mTts.setParameter("params", null);
        // 使用云端合成引擎
        mTts.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        mTts.setParameter("voice_name", voicer);

        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "50");

        //设置播放器音频流类型
        mTts.setParameter("stream_type", AudioManager.STREAM_MUSIC + "");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存格式和路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "wav");
        // The current time in milliseconds names the file, so each call sets a new WAV path under
        // the /J0/Task/Tmp/ folder resolved by SDCardUtil.
        mTts.setParameter("tts_audio_path", SDCardUtil.getInstance(this).path("/J0/Task/Tmp/" + System.currentTimeMillis() + ".wav"));
    }

    /**
     * Only onCompleted acts, showing the error text in a toast when synthesis or playback fails;
     * the other callbacks are left empty.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                showToastText(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    private SpannableStringBuilder getSpannedSentences(String readtext, int index) {
        String replacedText = replaceCharacter(readtext);
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(replacedText);
        // Spans are placed on replacedText using offsets found in its lowercased copy.
        String lowercaseOralText = replacedText.toLowerCase();
        int searchOffset = 0;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        List<StudentCommitResultResponse.Spoken.subExamList.Result.SentenceResult> words = new ArrayList<>();
        for (StudentCommitResultResponse.Spoken.subExamList.Result result : subExamList.get(index).getResult()) {
            for (StudentCommitResultResponse.Spoken.subExamList.Result.SentenceResult sentenceResult : result.getSentenceResult()) {
                words.add(sentenceResult);
            }
        }
        AppLog.e(words.toString());
        for (StudentCommitResultResponse.Spoken.subExamList.Result.SentenceResult wordReadResult : words) {
            String oralWord = wordReadResult.getContent();

            ForegroundColorSpan color;
            // Entries with the content sil or fil are skipped and leave searchOffset unchanged.
            if (!(oralWord.equals("sil") || oralWord.equals("fil"))) {
                // The text is searched lowercased, as the stored words are.
                int highlightStartOffset = lowercaseOralText.indexOf(oralWord, searchOffset);
                // A word not found in the rest of the text is skipped without moving searchOffset.
                if (highlightStartOffset != -1) {
                    int highlightEndOffset = highlightStartOffset + oralWord.length();
                    searchOffset = highlightEndOffset;
                    float score = wordReadResult.getScore();
                    int dpMessage = wordReadResult.getDpMessage();
                    // dpMessage 16 forces black whatever the score. Otherwise a score above 3 is
                    // green, above 2 up to 3 yellow, and 2 or below red; the final black branch is
                    // only reached by a NaN score.
                    if (dpMessage == 16) {
                        color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black));
                    } else if (score > 3) {
                        color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green));
                    } else if (score > 2) {
                        color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow));
                    } else if (score <= 2) {
                        color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
                    } else {
                        color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black));
                    }

                    // Exclusive bounds keep the color from spreading to text inserted at either
                    // edge.
                    spanText.setSpan(color, highlightStartOffset, highlightEndOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        spannableString.append(spanText);
        return spannableString;
    }

    /**
     * super.onDestroy runs first, then the synthesizer, both players and the dialog are released
     * and their fields nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTts != null) {
            // Speech in progress is stopped before the synthesizer is destroyed.
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
            mTts = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (oriMediaPlayer != null) {
            oriMediaPlayer.release();
            oriMediaPlayer = null;
        }
        if (spotsDialog != null) {
            spotsDialog.dismiss();
            spotsDialog = null;
        }
    }

    /**
     * Offset into mp3Files of the shown question's first sub-exam; package-private, and summed
     * once in initRecycleView starting from 0.
     */
    int currentPosition = 0;

    /**
     * Normalizes the text that is both displayed and searched. Full-width punctuation becomes
     * ASCII; curly double quotes, straight double quotes and parentheses are removed; curly single
     * quotes become apostrophes; slashes become spaces; three dots become one; and é becomes e.
     * For example, "Hi，“Tom”。" becomes "Hi,Tom.". CRLF is replaced before a lone CR, so it turns
     * into one newline, not two.
     */
    private String replaceCharacter(String oralOriginalText) {

        return oralOriginalText.replaceAll("。", ".")
                .replaceAll("？", "?")
                .replaceAll("！", "!")
                .replaceAll("“", "")
                .replaceAll("”", "")
                .replaceAll("’", "'")
                .replaceAll("‘", "'")
                .replaceAll("，", ",")
                .replaceAll("\\r\\n", "\n")
                .replaceAll("\\n", "\n")
                .replaceAll("\\r", "\n")
                .replaceAll("：", ":")
                .replaceAll("\\.\\.\\.", ".")
                .replaceAll("\"", "")
                .replaceAll("/", " ")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "")
                .replaceAll("é", "e");
    }
}
