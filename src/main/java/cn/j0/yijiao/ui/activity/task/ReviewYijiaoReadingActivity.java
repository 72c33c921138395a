/*
 * Shows the read-aloud review for one exercise group, chosen by the position extra: each sub-item
 * row gets its text colored word by word from evaluation results, a five-star rating and two play
 * buttons. onCreate reads the serialized lists from the intent. initRecycleView then computes
 * currentPosition, the offset of this group's first item in the flat mp3Files and sentenceDatas
 * lists, which every row uses to find its data. The student button plays through mediaPlayer; the
 * original button plays a URL through oriMediaPlayer or speaks the text with the iFlytek
 * synthesizer. Each player releases the other first, and viewTag and oriViewTag locate the buttons
 * whose icons must be reset; onDestroy frees the synthesizer and both players.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.AttachSpoken;
import cn.j0.yijiao.dao.bean.task.ReadResult;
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
import java.util.ArrayList;
import java.util.List;

public class ReviewYijiaoReadingActivity extends BaseActivity {
    @Bind(R.id.rv_review_result)
    RecyclerView rv_review_result;
    @Bind(R.id.tv_total_score)
    TextView tv_total_score;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Adapter over subExamList; it gets a header view, which shifts each item's layout position up
     * by one.
     */
    private BaseQuickAdapter quickAdapter;
    /**
     * Loading dialog shown while a player prepares; each onPrepared listener dismisses it.
     */
    private SpotsDialog spotsDialog;
    /**
     * Exercise groups from the intent; position picks the one whose sub-items are listed.
     */
    private List<AttachSpoken> attachSpokens;
    private List<AttachSpoken.SubExamListBean> subExamList = new ArrayList<>();
    /**
     * Student recordings for every sub-item of every group in order, indexed with currentPosition
     * added.
     */
    private List<String> mp3Files;
    /**
     * Player for student recordings; it is null when idle and is created again on the next tap
     * after completion or release.
     */
    public MediaPlayer mediaPlayer;
    private MediaPlayer oriMediaPlayer;
    /**
     * Tags last set on the student and original play buttons, used with findViewWithTag to restore
     * their icons when the other player or another row takes over.
     */
    public String viewTag, oriViewTag;
    /**
     * Evaluation results, one per sub-item across all groups, in the same flat order as mp3Files.
     */
    private List<ReadResult> sentenceDatas;
    private int position;
    private Task task;

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_review_yijiao_read_result);
        ButterKnife.bind(this);
        mTts = SpeechSynthesizer.createSynthesizer(this, null); //初始化讯飞语音合成
        // The lists and the task arrive as serialized extras; position and totalScore default to 0
        // when absent.
        attachSpokens = (List<AttachSpoken>) getIntent().getSerializableExtra("ATTACHSPOKENS");
        mp3Files = (List<String>) getIntent().getSerializableExtra("MP3FILES");
        sentenceDatas = (List<ReadResult>) getIntent().getSerializableExtra("sentenceDatas");
        task = (Task) getIntent().getSerializableExtra("task");
        position = getIntent().getIntExtra("position", 0);
        totalScore = getIntent().getFloatExtra("totalScore", 0);
        AppLog.e("" + position);
        // These logs call toString on both lists, so the sentenceDatas and MP3FILES extras must be
        // present.
        AppLog.e("" + sentenceDatas.toString());
        AppLog.e("" + mp3Files.toString());
        // Both init methods need the extras read above; spotsDialog is created afterwards and is
        // only used from click handlers.
        initViews();
        initRecycleView();
        spotsDialog = new SpotsDialog(this);
    }

    private void initViews() {
        setAppSupportActionBar(toolbar, "朗读结果详细");
        tv_total_score.setText("" + totalScore);
    }

    private void initRecycleView() {
        // Rows show only the sub-items of the chosen group.
        subExamList = attachSpokens.get(position).getSubExamList();
        // currentPosition becomes the count of sub-items in all earlier groups, which is the flat
        // index of this group's first item. With groups of 3 and 2 items and position 2 it is 5.
        // The field is added to rather than reset, so this method must run only once per activity.
        for (int i = 0; i < position; i++) {
            currentPosition += attachSpokens.get(i).getSubExamList().size();
        }
        quickAdapter = new BaseQuickAdapter<AttachSpoken.SubExamListBean>(R.layout.item_yijiao_read_result_review, subExamList) {
            @Override
            protected void convert(final BaseViewHolder baseViewHolder, final AttachSpoken.SubExamListBean item) {
                // Items of type 43 show their raw text; the others are colored word by word from
                // their evaluation result.
                if (item.getType() == 43) {
                    baseViewHolder.setText(R.id.tv_sentence, item.getText());
                } else {
                    // The header sits at layout position 0, so subtracting 1 gives the row's index
                    // in subExamList and adding currentPosition gives its index in sentenceDatas;
                    // in the example above, the first row maps to 5.
                    baseViewHolder.setText(R.id.tv_sentence, getSpannedSentences(item.getText(), baseViewHolder.getLayoutPosition() - 1 + currentPosition));
                }
                baseViewHolder.getView(R.id.iv_play_stu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submit type 0 takes the recording from the flat mp3Files list, type 1
                        // takes the file path stored on the item's own result, and any other type
                        // plays nothing.
                        if (task.getSubmitType() == 0) {
                            recordBackStu(mp3Files.get(baseViewHolder.getLayoutPosition() - 1 + currentPosition), (ImageView) baseViewHolder.getView(R.id.iv_play_stu));
                        } else if (task.getSubmitType() == 1) {
                            try {
                                // A missing result or path raises NullPointerException here, which
                                // ends the click early and skips the refresh below.
                                recordBackStu(attachSpokens.get(position).getSubExamList().get(baseViewHolder.getLayoutPosition() - 1).getResult().getFilePath(),
                                        (ImageView) baseViewHolder.getView(R.id.iv_play_stu));
                            } catch (NullPointerException e) {
                                return;
                            }
                        }
                        // Asks the adapter to rebind every row once the player state has changed.
                        notifyDataSetChanged();
                    }
                });
                baseViewHolder.getView(R.id.iv_play_ori).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty audio URL is played with the original-audio player after a
                        // fixed prefix is added; an empty one falls back to speech synthesis of
                        // the item text.
                        if (!item.getAudioUrl().isEmpty()) {
                            AppLog.e("https://app.example" + item.getAudioUrl());
                            recordBackOri("https://app.example" + item.getAudioUrl(), (ImageView) baseViewHolder.getView(R.id.iv_play_ori));
                        } else {
                            // Parameters are applied again before each use, and a tap while speech
                            // is still running stops it instead of starting it.
                            setTtsParams();
                            if (mTts.isSpeaking())
                                mTts.stopSpeaking();
                            else
                                mTts.startSpeaking(item.getText(), mTtsListener);
                        }
                    }
                });
                // The rating compares the sentence score with the item's set score in fifths:
                // equal gives five stars, from 4/5 up to the set score four, from 3/5 three, from
                // 2/5 two, and above 1/5 one. With setScore 10 and a score of 8.5, 8 ≤ 8.5 < 10
                // gives four stars.
                float sentenceScore = sentenceDatas.get(baseViewHolder.getLayoutPosition() - 1 + currentPosition).getTotalScore();
                double setScore = item.getSetScore();
                // Five stars need exact equality between the float score and the double set score.
                if (sentenceScore == setScore) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_full_xx);
                } else if (sentenceScore >= setScore / 5d * 4d && sentenceScore < setScore / 5d * 5d) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                } else if (sentenceScore >= setScore / 5d * 3d && sentenceScore < setScore / 5d * 4d) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                } else if (sentenceScore >= setScore / 5d * 2d && sentenceScore < setScore / 5d * 3d) {
                    baseViewHolder.getView(R.id.iv_star1).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star2).setBackgroundResource(R.drawable.star_full_xx);
                    baseViewHolder.getView(R.id.iv_star3).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star4).setBackgroundResource(R.drawable.star_xx);
                    baseViewHolder.getView(R.id.iv_star5).setBackgroundResource(R.drawable.star_xx);
                } else if (sentenceScore > setScore / 5d && sentenceScore < setScore / 5d * 2d) {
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
        // The header shows the 1-based group number, the group's exercise score and the number of
        // groups; it is added before the adapter is attached.
        View headview = View.inflate(this, R.layout.headview_review_yijiao_read_result, null);
        quickAdapter.addHeaderView(headview);
        ((TextView) headview.findViewById(R.id.tv_index)).setText("" + (position + 1));
        ((TextView) headview.findViewById(R.id.tv_sub_score)).setText("" + attachSpokens.get(position).getExerciseScore());
        ((TextView) headview.findViewById(R.id.tv_total_index)).setText("/ " + attachSpokens.size() + " 语句朗读");
        rv_review_result.setLayoutManager(new LinearLayoutManager(this));
        rv_review_result.setAdapter(quickAdapter);
    }

    /**
     * Flat index of the chosen group's first sub-item; set in initRecycleView and read by every
     * row binding.
     */
    int currentPosition = 0;

    /**
     * Plays a student recording. It first releases the original-audio player and restores its
     * icon, so two sounds never overlap. The file path doubles as the view tag used to find the
     * button again; a row scrolled out of the list has no button left to find.
     */
    public void recordBackStu(String mp3FilePath, final ImageView iv_play_stu) {
        // Releasing the original player, rather than just stopping it, means recordBackOri will
        // create a new one next time.
        if (oriMediaPlayer != null) {
            oriMediaPlayer.release();
            oriMediaPlayer = null;
            ImageView icon = (ImageView) rv_review_result.findViewWithTag(oriViewTag);
            if (icon != null)
                icon.setImageResource(R.drawable.play_xx);
        }
        // Restores the play icon of the student button tapped last, which may be this same button.
        if (viewTag != null) {
            ImageView icon = (ImageView) rv_review_result.findViewWithTag(viewTag);
            if (icon != null)
                icon.setImageResource(R.drawable.play_stu_xx);
        }
        // Appending an empty string turns a null path into the text null, so the tag is never
        // null. The tag is set before the empty check so the next call can still find and reset
        // this button.
        viewTag = mp3FilePath + "";
        iv_play_stu.setTag(viewTag);
        if (TextUtils.isEmpty(mp3FilePath)) {
            showToastText(R.string.not_file);
        } else {
            // The player is reused across taps until completion or recordBackOri releases it and
            // nulls the field.
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置音频流的类型
            // The listeners are set again on each call, so they hold the button from the latest
            // tap.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    spotsDialog.dismiss();
                    mp.start(); // 开始播放
                    iv_play_stu.setImageResource(R.drawable.stop_stu_xx);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion releases the player and nulls the field, so the next tap builds a
                    // fresh one.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        iv_play_stu.setImageResource(R.drawable.play_stu_xx);
                    }
                }
            });
            // A tap while the student player is playing only stops it; otherwise the player is
            // reset, given the path and prepared in the background.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                try {
                    mediaPlayer.reset();// 把各项参数恢复到初始状态
                    mediaPlayer.setDataSource(mp3FilePath);
                    mediaPlayer.prepareAsync(); // 进行缓冲
                    // Dismissing first keeps a single dialog on screen, and onPrepared dismisses
                    // it again when playback starts. If setDataSource throws, these lines are
                    // skipped and no dialog appears.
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
    }

    /**
     * Plays the original audio, mirroring recordBackStu. It releases the student player and uses
     * oriViewTag and oriMediaPlayer instead.
     */
    public void recordBackOri(String mp3FilePath, final ImageView iv_play_ori) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            ImageView icon = (ImageView) rv_review_result.findViewWithTag(viewTag);
            if (icon != null)
                icon.setImageResource(R.drawable.play_stu_xx);
        }
        if (oriViewTag != null) {
            ImageView icon = (ImageView) rv_review_result.findViewWithTag(oriViewTag);
            if (icon != null)
                icon.setImageResource(R.drawable.play_xx);
        }
        oriViewTag = mp3FilePath + "";
        iv_play_ori.setTag(oriViewTag);
        if (TextUtils.isEmpty(mp3FilePath)) {
            showToastText(R.string.not_file);
        } else {
            if (oriMediaPlayer == null) {
                oriMediaPlayer = new MediaPlayer();
            }

            oriMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置音频流的类型
            oriMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    spotsDialog.dismiss();
                    mp.start(); // 开始播放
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
                // Here reset runs outside the try block, and only an IOException from
                // setDataSource is caught; it ends the call before any dialog is shown.
                oriMediaPlayer.reset();// 把各项参数恢复到初始状态
                try {
                    oriMediaPlayer.setDataSource(mp3FilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                oriMediaPlayer.prepareAsync(); // 进行缓冲
                spotsDialog.dismiss();
                spotsDialog.show();
            }
        }
    }

    private float totalScore;
    /**
     * Synthesizer created in onCreate and destroyed in onDestroy; it speaks an item's text when
     * the item has no audio URL.
     */
    private SpeechSynthesizer mTts;
    private final String voicer = "henry"; //默认发音人 讯飞合成语音的声音类型  henry--男； xiaoyan--女；

    /**
     * 语音合成引擎
     */
    private void setTtsParams() {
        //清空参数
        mTts.setParameter("params", null);
        //设置合成
        mTts.setParameter("engine_type", "cloud");
        //设置发音人
        mTts.setParameter("voice_name", voicer);
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "50");
        //设置播放器音频流类型  现在是音乐
        mTts.setParameter("stream_type", AudioManager.STREAM_MUSIC + "");

        // The synthesizer may take audio focus while it plays. The saved file name uses the
        // current time in milliseconds, so each synthesis writes a new wav file.
        mTts.setParameter("request_audio_focus", "true");
        // 设置音频保存的格式
        mTts.setParameter("audio_format", "wav");
        // 音频保存路径
        mTts.setParameter("tts_audio_path", SDCardUtil.getInstance(this).path("/J0/Task/Tmp/" + System.currentTimeMillis() + ".wav"));
    }

    /**
     * 合成回调监听
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        /**
         * 开始播放
         */
        public void onSpeakBegin() {
        }

        /**
         * 暂停播放
         */
        public void onSpeakPaused() {
        }

        /**
         * 继续播放
         */
        public void onSpeakResumed() {
        }

        /**
         * 合成进度
         *
         * @param percent 合成进度
         */
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        /**
         * 播放进度
         *
         * @param percent 播放进度
         * @param beginPos 播放进度
         * @param endPos 播放进度
         */
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        /**
         * 完成回调
         *
         * @param error 出错返回错误信息
         */
        public void onCompleted(SpeechError error) {
            // A completion error reaches the user as a toast of its description; the other
            // callbacks do nothing.
            if (error != null) {
                showToastText(error.getPlainDescription(true));
            }
        }

        /**
         * 事件回调
         *
         * @param eventType 事件类型
         * @param arg1 事件参数
         * @param arg2 事件参数
         * @param obj 事件参数
         */
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 获得自定义列表的内容Spannable
     *
     * @param readtext 识别结果
     * @param index 标示句子
     * @return 返回句子识别结果
     */
    private Spannable getSpannedSentences(String readtext, int index) {
        // The text is normalized first so its punctuation lines up with the word tokens searched
        // below. Matching runs on a lowercase copy, while spans go on the original-case text at
        // the same offsets.
        String replacedText = replaceCharacter(readtext);
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(replacedText);
        String lowercaseOralText = replacedText.toLowerCase();
        // searchOffset moves past each match, so repeated words are matched in order rather than
        // all at their first occurrence.
        int searchOffset = 0;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // Without evaluation data the text comes back with no colors.
        if (sentenceDatas != null && sentenceDatas.size() != 0) {
            // index must be a valid position in sentenceDatas; the loop visits every word of every
            // sentence result for that item.
            for (int j = 0; j < sentenceDatas.get(index).getResult().size(); j++) {
                List<ReadResult.SentenceResult.WordReadResult> words = sentenceDatas.get(index).getResult().get(j).getSentenceResult();
                for (ReadResult.SentenceResult.WordReadResult wordReadResult : words) {
                    String oralWord = wordReadResult.getContent();
                    // The tokens sil and fil never get a span and do not move searchOffset.
                    if (!oralWord.equals("sil") && !oralWord.equals("fil")) {
                        int highlightStartOffset = lowercaseOralText.indexOf(oralWord, searchOffset);
                        if (highlightStartOffset != -1) {
                            int highlightEndOffset = highlightStartOffset + oralWord.length();
                            searchOffset = highlightEndOffset;
                            float score = wordReadResult.getScore();
                            ForegroundColorSpan color;
                            // dpMessage 16 forces black. Otherwise a score above 3 is green, above
                            // 2 yellow, and 2 or below red, so a score of exactly 3 is yellow. The
                            // last black branch is reached only by NaN, which fails every
                            // comparison.
                            if (wordReadResult.getDpMessage() == 16) { // 异常默认为黑色。
                                color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black));
                            } else if (score > 3) {
                                color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green));
                            } else if (score > 2) {
                                color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow));
                            } else if (score <= 2) {
                                color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
                            } else { // 异常默认为黑色。
                                color = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black));
                            }
                            spanText.setSpan(color, highlightStartOffset, highlightEndOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            spannableString.append(spanText);
        }
        return spanText;
    }

    /**
     * 其他独特标点符号转换成英文原来状态。
     *
     * @param oralOriginalText 识别结果
     * @return 表示返回正常过滤后的符号。
     */
    private String replaceCharacter(String oralOriginalText) {
        // Maps full-width punctuation to ASCII, drops quotes and parentheses, and turns slashes
        // into spaces and é into e. CRLF is replaced before a lone CR so it yields one newline,
        // not two. Full stops become periods first, so 。。。 turns into ... and then into a single
        // period.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The synthesizer is stopped before it is destroyed, and both players are released so none
        // outlives the activity; the null checks cover players that completion has already
        // released.
        if (mTts != null) {
            mTts.stopSpeaking();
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
    }
}
