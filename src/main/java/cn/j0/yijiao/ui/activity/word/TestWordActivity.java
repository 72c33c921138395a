/*
 * Runs one step of a word test: each time it is created it picks one random pending entry, shows
 * one of four exercise screens, scores the answer and then either restarts itself for the next
 * entry or opens the finish screen. Pending entries are "wordIndex_typeIndex" strings in the
 * application's word list. initView, saveWordData and getWrongRecord all read or change that list,
 * the attached words, the right and total counters and the wrong-word records held by
 * BaseApplication. Answers from option taps, typed spelling or the speech evaluator all go through
 * saveWordData. That method removes the current entry, so each instance scores one entry only. The
 * evaluator is created in preOnCreate and destroyed in onDestroy, and the KVO observer is
 * registered and removed at the same two points.
 */
package cn.j0.yijiao.ui.activity.word;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.dao.bean.resource.WrongWord;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.CommonUtil;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.StringUtil;
import cn.j0.yijiao.utils.iflytek.ise.result.Result;
import cn.j0.yijiao.utils.iflytek.ise.result.xml.XmlResultParser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.rey.material.widget.EditText;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@ContentView(R.layout.activity_test_word)
public class TestWordActivity extends BaseActivity implements KVO.Observer {

    @ViewInject(R.id.txtTitleName)
    private TextView txtTitleName;
    @ViewInject(R.id.tv_save)
    private TextView tvSave;
    @ViewInject(R.id.layout_choose_item)
    private LinearLayout _layoutChooseItem;


    // 选择选项
    @ViewInject(R.id.optiona)
    private TextView _optionA;
    @ViewInject(R.id.optionb)
    private TextView _optionB;
    @ViewInject(R.id.optionc)
    private TextView _optionC;
    @ViewInject(R.id.optiond)
    private TextView _optionD;
    @ViewInject(R.id.option_a)
    private TextView _txtOptionA;
    @ViewInject(R.id.option_b)
    private TextView _txtOptionB;
    @ViewInject(R.id.option_c)
    private TextView _txtOptionC;
    @ViewInject(R.id.option_d)
    private TextView _txtOptionD;
    @ViewInject(R.id.img_a)
    private ImageView _imgA;
    @ViewInject(R.id.img_b)
    private ImageView _imgB;
    @ViewInject(R.id.img_c)
    private ImageView _imgC;
    @ViewInject(R.id.img_d)
    private ImageView _imgD;

    private ImageView vedioView;
    private ImageView rightOrWrong;
    private EditText writeWord;
    private Button btnSure;
    private TextView txtWord;

    private BaseApplication application;
    private MediaPlayer audioPlayer;
    private Handler audioAnimationHandler;
    private Runnable audioAnimationRunnable;

    /**
     * The same list object that BaseApplication returns; indexes in word-list entries point into
     * it.
     */
    private List<AttachWord> attachWords;
    private String audioURL;
    private String wordMeaning;
    /**
     * Current frame of the speaker-icon animation (1, 2 or 3). It is reset to 1 whenever playback
     * stops so the next playback starts on the same frame.
     */
    private int animationFrame = 1;
    /**
     * Exercise type of the current screen (1, 2, 4 or 8), stored on a new WrongWord record or
     * added to an existing one when the answer is wrong.
     */
    private int testMode;
    private List<Integer> numList;
    /**
     * Random position in the application's word list, used once to choose indexStr.
     */
    private int targetWordLocation;
    private Random random;
    /**
     * Slot that holds the correct meaning: 0 is option A and 3 is option D.
     */
    private int rightOptionIndex;
    /**
     * The chosen "wordIndex_typeIndex" entry. saveWordData removes this exact string from the word
     * list.
     */
    private String indexStr;
    /**
     * indexStr split on "_". For "3_1", element 0 is word 3 in attachWords and element 1 is index
     * 1 in that word's needDoType list.
     */
    private String[] indexStrs;
    /**
     * Word under test, read by the scoring, evaluation and back-navigation code. It stays null
     * when the task has no attached words.
     */
    private AttachWord targetWord;

    // 语音评测
    private SpeechEvaluator evaluator;
    private boolean isSpeechFinished; // 语音是否评测结束
    /**
     * Recording file of the latest evaluation. It is set by getWavDataFilePath and deleted by the
     * listener after a final result or an error.
     */
    private String lastWavFilePath;

    /**
     * Receives results of the read-aloud test started by startEvaluator. isSpeechFinished is kept
     * here so the touch handler knows whether to show a waiting dialog.
     */
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the last result chunk is parsed and scored, so a word is saved at most once for
            // each evaluation.
            if (isLast) {
                XmlResultParser resultParser = new XmlResultParser();
                Result parsedResult = resultParser.parse(result.getResultString());
                // A total score strictly above 3.0 counts as right. The word text changes color to
                // show the outcome before saveWordData moves on.
                if (parsedResult.total_score > 3.0f) {
                    txtWord.setTextColor(Color.parseColor("#16A085"));
                    saveWordData(true);
                } else {
                    txtWord.setTextColor(Color.parseColor("#FF0000"));
                    saveWordData(false);
                }
                // The temporary recording is deleted and the waiting dialog closed, whether the
                // answer was right or wrong.
                FileUtil.deleteFileSafe(new File(lastWavFilePath));
                DialogUtil.closeDialog();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // On an error nothing is saved, so the entry stays pending. The recording is removed
            // and the error is reported to the crash reporter.
            FileUtil.deleteFileSafe(new File(lastWavFilePath));
            DialogUtil.closeDialog();
            CrashReport.postCatchedException(error);
        }

        @Override
        public void onBeginOfSpeech() {
            // Cleared when speech begins, so a release of the record button before speech ends
            // shows the waiting dialog.
            isSpeechFinished = false;
        }

        @Override
        public void onEndOfSpeech() {
            isSpeechFinished = true;
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void preOnCreate() {
        // Registered before the layout is built. onEvent then moves to the next entry when the
        // word-detail screen posts this event, and onDestroy removes the observer.
        BaseApplication.getInstance().getKvo().registerObserver("lookWordDetailGoBack", this);
        application = BaseApplication.getInstance();
        // May be null or empty. initView and onResume both check it and then do nothing.
        attachWords = application.getAttachWords();
        random = new Random();
        numList = new ArrayList<>();
        // The evaluator lives as long as the activity and is used only by the read-aloud mode.
        evaluator = SpeechEvaluator.createEvaluator(this, null);
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no words initView set no target, so returning here avoids reading targetWord and
        // indexStrs, which initView sets from the chosen entry.
        if (attachWords == null || attachWords.size() == 0) {
            return;
        }
        // indexStrs[0] 是单词下标，indexStrs[1] 是该单词下测试方式的下标
        if (targetWord.getNeedDoType().get(Integer.parseInt(indexStrs[1])) != 4) {
            // Every mode except "look at the word" plays the pronunciation 200 ms after the screen
            // resumes, including the read-aloud mode.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    playSound(audioURL);
                }
            }, 200);
        }
        // In the spelling mode the soft keyboard is hidden on resume, so the user hears the word
        // before typing.
        if (targetWord.getNeedDoType().get(Integer.parseInt(indexStrs[1])) == 2) {
            CommonUtil.hideSoftKeyboard(TestWordActivity.this, writeWord);
        }
    }

    private void initView() {
        if (attachWords != null && attachWords.size() > 0) {
            // Picks any still-pending entry, so the order of entries is random and differs between
            // runs.
            targetWordLocation = random.nextInt(application.getmWordList().size());
            indexStr = application.getmWordList().get(targetWordLocation);
            indexStrs = indexStr.split("_");
            // The first part of the entry selects the word; the second part, used below, selects
            // which of its exercise types to show.
            targetWord = attachWords.get(Integer.parseInt(indexStrs[0]));
            Log.e("TestWord", indexStr + "————》：" + targetWord.getName() + "————》：" + targetWord.getMeaning() + "————》：" + application.getmWordList().size());
            wordMeaning = targetWord.getMeaning();
            // Each case inflates its own ViewStub. Only the chosen mode's views exist, so fields
            // such as writeWord and txtWord stay null in the other modes.
            switch (targetWord.getNeedDoType().get(Integer.parseInt(indexStrs[1]))) {
                case 1: // 听音选中文
                    testMode = 1;
                    txtTitleName.setText(R.string.title2);
                    ViewStub videoSelectStub = (ViewStub) findViewById(R.id.video_select_stub);
                    videoSelectStub.inflate();
                    vedioView = (ImageView) findViewById(R.id.img_video);
                    audioURL = targetWord.getPron();
                    vedioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playSound(audioURL);
                        }
                    });
                    // Fills options A to D with the correct meaning in a random slot and meanings
                    // of other words in the remaining slots.
                    getWordLocation(wordMeaning, attachWords, Integer.parseInt(indexStrs[0]));
                    break;
                case 2: // 听音写英文
                    testMode = 2;
                    txtTitleName.setText(R.string.title4);
                    // INVISIBLE hides the option rows but keeps their space, while the read-aloud
                    // case below uses GONE and removes them from the layout.
                    _layoutChooseItem.setVisibility(View.INVISIBLE);
                    ViewStub videoWriteStub = (ViewStub) findViewById(R.id.video_write_stub);
                    videoWriteStub.inflate();
                    writeWord = (EditText) findViewById(R.id.edtWord);
                    vedioView = (ImageView) findViewById(R.id.word_sound);
                    rightOrWrong = (ImageView) findViewById(R.id.img_write_word);
                    btnSure = (Button) findViewById(R.id.btnSure);
                    audioURL = targetWord.getPron();
                    vedioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playSound(audioURL);
                        }
                    });
                    initEventOfWriteWord();
                    break;
                case 4: // 看单词选中文
                    testMode = 4;
                    txtTitleName.setText(R.string.title3);
                    ViewStub lookWordStub = (ViewStub) findViewById(R.id.look_word_stub);
                    lookWordStub.inflate();
                    ((TextView) findViewById(R.id.txt_word)).setText(targetWord.getName());
                    getWordLocation(wordMeaning, attachWords, Integer.parseInt(indexStrs[0]));
                    break;
                case 8: // 读单词
                    testMode = 8;
                    txtTitleName.setText(R.string.title1);
                    // The read-aloud screen has no options; it is scored only by the evaluator
                    // callbacks.
                    _layoutChooseItem.setVisibility(View.GONE);
                    ViewStub readWordStub = (ViewStub) findViewById(R.id.read_word_stub);
                    readWordStub.inflate();
                    vedioView = (ImageView) findViewById(R.id.imgViewVideo);
                    audioURL = targetWord.getPron();
                    txtWord = (TextView) findViewById(R.id.txtWord);
                    txtWord.setText(targetWord.getName());
                    final ImageView imgViewRecord = (ImageView) findViewById(R.id.imgViewRecord);
                    final TextView txtHint = (TextView) findViewById(R.id.txtHint);
                    vedioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playSound(audioURL);
                        }
                    });
                    // Holding the record button records and evaluates; releasing it stops the
                    // evaluation. Returning true consumes ACTION_DOWN so this listener also
                    // receives the matching ACTION_UP.
                    imgViewRecord.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                imgViewRecord.setImageResource(R.drawable.icon_read_word_record_pressed);
                                txtHint.setText(R.string.read_word_pressed_hint);
                                // Any pronunciation still playing is stopped and released first,
                                // and its animation stopped, so the recording does not pick up the
                                // playback.
                                if (audioPlayer != null) {
                                    audioPlayer.stop();
                                    audioPlayer.release();
                                    audioPlayer = null;
                                    animationFrame = 1;
                                    if (audioAnimationRunnable != null) {
                                        audioAnimationHandler.removeCallbacks(audioAnimationRunnable);
                                    }
                                    vedioView.setImageResource(R.drawable.vedio_2);
                                }
                                // A new temporary wav path is set on every press, so each
                                // recording goes to its own file.
                                startEvaluator();
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                imgViewRecord.setImageResource(R.drawable.icon_read_word_record_default);
                                txtHint.setText(R.string.read_word_default_hint);
                                if (evaluator.isEvaluating()) {
                                    evaluator.stopEvaluating();
                                }
                                // When the evaluator has not yet reported the end of speech, a
                                // loading dialog waits for the result. onResult or onError closes
                                // it.
                                if (!isSpeechFinished) {
                                    DialogUtil.showLoadDialog(TestWordActivity.this, "识别中，请稍候...");
                                }
                            }
                            return true;
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the confirmation dialog instead of closing the screen. Returning true
        // stops the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    goBack();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        // writeWord exists only in mode 2. It is checked first, so a task without words, which
        // set no target word in initView, still reaches the dialog.
        if (writeWord != null && targetWord.getNeedDoType().get(Integer.parseInt(indexStrs[1])) == 2) {
            CommonUtil.hideSoftKeyboard(this, writeWord);
        }
        // Only the positive button has a callback, which leaves the test; the negative button only
        // closes the dialog and the test continues.
        new MaterialDialog.Builder(this)
                .content(R.string.test_word_exit_hint)
                .positiveText(R.string.test_end)
                .negativeText(R.string.test_continue)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        backtoActivity();
                    }
                })
                .show();
    }

    /**
     * Configures the evaluator for English read-aloud scoring, saves the audio as wav and scores
     * the target word's name after normalising its punctuation.
     */
    private void startEvaluator() {
        // 设置评测语种
        evaluator.setParameter("language", "en_us");
        // 设置评测题型
        evaluator.setParameter("category", "read_sentence");
        // 设置文本编码
        evaluator.setParameter("text_encoding", "utf-8");
        // 设置静音超时时间，即用户多长时间不说话则当做超时处理
        evaluator.setParameter("vad_bos", "5000");
        //设置语音后端点：后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        evaluator.setParameter("vad_eos", "1800");
        evaluator.setParameter("speech_timeout", "-1");
        // 设置结果等级
        evaluator.setParameter("result_level", "complete");
        // 设置音频格式和保存路径
        evaluator.setParameter("audio_format", "wav");
        // Each call gets a new timestamped file, and lastWavFilePath follows it for later
        // deletion.
        evaluator.setParameter("ise_audio_path", getWavDataFilePath());
        // 开始评测
        evaluator.startEvaluating(replaceCharacter(targetWord.getName()), null, evaluatorListener);
    }

    /**
     * 替换非英文字符，如果导致句子结构被破坏，请另行处理
     */
    private String replaceCharacter(String oralOriginalText) {
        // Full-width punctuation becomes its ASCII form; quotes and parentheses are dropped, "/"
        // becomes a space, "..." becomes "." and "é" becomes "e". Example: "(a) cat/dog" becomes
        // "a cat dog".
        return oralOriginalText.replaceAll("。", ".").replaceAll("？", "?").replaceAll("！", "!")
                .replaceAll("“", "").replaceAll("”", "").replaceAll("’", "'").replaceAll("‘", "'")
                .replaceAll("，", ",").replaceAll("\\r\\n", "\n").replaceAll("\\n", "\n")
                .replaceAll("\\r", "\n").replaceAll("：", ":")
                .replaceAll("\\.\\.\\.", ".").replaceAll("\"", "").replaceAll("/", " ")
                .replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("é", "e");
    }

    /**
     * 录音语音存放路径
     *
     * @return 文件路径
     */
    private String getWavDataFilePath() {
        // The file name is the current time in milliseconds, under the app's temporary task folder
        // on external storage.
        String wavDataFilePath = SDCardUtil.getInstance(this).path("/J0/Task/Tmp/" + System.currentTimeMillis() + ".wav");
        lastWavFilePath = wavDataFilePath;
        return wavDataFilePath;
    }

    /**
     * 播放声音的方法，并启动声音动画
     *
     * @param audioURL 要播放的声音的URL
     */
    private void playSound(String audioURL) {
        // An empty or null URL plays nothing and leaves the icon unchanged.
        if (!TextUtils.isEmpty(audioURL)) {
            if (audioPlayer == null) {
                audioPlayer = new MediaPlayer();
                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // The single player is reused across taps and reset before each new source. If
            // setDataSource throws, the error is printed and nothing is played.
            audioPlayer.reset();
            try {
                audioPlayer.setDataSource(audioURL);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            audioPlayer.prepareAsync();
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    // While audio plays, the icon cycles vedio_2, vedio_3, vedio_1 every 200 ms
                    // according to animationFrame. Completion removes the callback, resets
                    // animationFrame to 1 and releases the player.
                    audioAnimationHandler = new Handler();
                    audioAnimationRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (animationFrame == 1) {
                                vedioView.setImageResource(R.drawable.vedio_2);
                                animationFrame = 2;
                            } else if (animationFrame == 2) {
                                vedioView.setImageResource(R.drawable.vedio_3);
                                animationFrame = 3;
                            } else {
                                vedioView.setImageResource(R.drawable.vedio_1);
                                animationFrame = 1;
                            }
                            audioAnimationHandler.postDelayed(this, 200);
                        }
                    };
                    audioAnimationHandler.post(audioAnimationRunnable);
                }
            });
            // After completion the player is released and set to null, so the next playSound
            // creates a new one instead of resetting it.
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (audioAnimationRunnable != null) {
                        audioAnimationHandler.removeCallbacks(audioAnimationRunnable);
                    }
                    vedioView.setImageResource(R.drawable.vedio_2);
                    animationFrame = 1;
                    audioPlayer.release();
                    audioPlayer = null;
                }
            });
        }
    }

    /**
     * 获取非重复的随机数
     */
    public List<Integer> getNumber(int rang, int location) {
        // It draws three distinct indices in [0, rang) that differ from location, or all of them
        // when there are fewer than three. Example: rang 5, location 2 draws from {0, 1, 3, 4}.
        List<Integer> numbers = new ArrayList<>();
        // The target count is min(3, rang - 1), so the loop always ends: with rang 1 it returns an
        // empty list, and with rang 3 it returns the two other indices.
        while (numbers.size() < Math.min(3, rang - 1)) {
            int number = random.nextInt(rang);
            if (numbers.contains(number) || number == location) { // 如果 list集合中已包含 number，或者该数 number等于单词位置，则重新随机
                continue;
            } else {
                numbers.add(number);
            }
            if (numbers.size() >= 3) {
                break;
            }
        }
        return numbers;
    }

    /**
     * 选项
     */
    public void getWordLocation(String rightMean, List<AttachWord> words, int location) {

        List<String> listWord = new ArrayList<>();
        // Distractor meanings come from up to three other words, picked at random without repeats.
        List<Integer> numbers = getNumber(words.size(), location);
        for (int i = 0; i < numbers.size(); i++) { // 随机出的 3个数
            AttachWord word = words.get(numbers.get(i));
            listWord.add(word.getMeaning());
        }
        // With fewer than four words, the options that have no distractor stay empty.
        while (listWord.size() < 3) {
            listWord.add("");
        }
        // rightOptionIndex is the slot of the correct meaning (0 = A to 3 = D), and
        // doSelectClick compares against it. The three distractors fill the remaining slots.
        rightOptionIndex = random.nextInt(4);
        // Example for slot 2: A, B and D get distractors 0, 1 and 2, and C gets the correct
        // meaning.
        if (rightOptionIndex == 0) { // 第一个正确
            _txtOptionA.setText(rightMean);
            _txtOptionB.setText(listWord.get(0));
            _txtOptionC.setText(listWord.get(1));
            _txtOptionD.setText(listWord.get(2));

        } else if (rightOptionIndex == 1) {  // 第二个位置正确
            _txtOptionB.setText(rightMean);
            _txtOptionA.setText(listWord.get(0));
            _txtOptionC.setText(listWord.get(1));
            _txtOptionD.setText(listWord.get(2));

        } else if (rightOptionIndex == 2) {  // 第三个位置正确
            _txtOptionC.setText(rightMean);
            _txtOptionA.setText(listWord.get(0));
            _txtOptionB.setText(listWord.get(1));
            _txtOptionD.setText(listWord.get(2));
        } else {
            // In this case the distractors go to A, C and B in that order, not A, B, C.
            _txtOptionD.setText(rightMean);
            _txtOptionA.setText(listWord.get(0));
            _txtOptionC.setText(listWord.get(1));
            _txtOptionB.setText(listWord.get(2));
        }
    }

    /**
     * Takes the id of the tapped option row. The row's letter is replaced by a right or wrong mark
     * and the answer is recorded at once. Because saveWordData finishes the activity, only the
     * first tap counts.
     */
    public void doSelectClick(View view) { // 选项 点击事件
        switch (view.getId()) {
            case R.id.layout_a: // A选项
                _optionA.setVisibility(View.GONE);
                _imgA.setVisibility(View.VISIBLE);

                // The tapped slot is right only when it matches rightOptionIndex as set by
                // getWordLocation.
                if (rightOptionIndex == 0) {
                    _imgA.setImageDrawable(getResources().getDrawable(R.drawable.right));
                    saveWordData(true);
                } else {
                    _imgA.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                    saveWordData(false);
                }

                break;
            case R.id.layout_b: // B选项
                _optionB.setVisibility(View.GONE);
                _imgB.setVisibility(View.VISIBLE);

                if (rightOptionIndex == 1) {
                    _imgB.setImageDrawable(getResources().getDrawable(R.drawable.right));
                    saveWordData(true);
                } else {
                    _imgB.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                    saveWordData(false);
                }

                break;

            case R.id.layout_c: // C选项
                _optionC.setVisibility(View.GONE);
                _imgC.setVisibility(View.VISIBLE);

                if (rightOptionIndex == 2) {
                    _imgC.setImageDrawable(getResources().getDrawable(R.drawable.right));
                    saveWordData(true);
                } else {
                    _imgC.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                    saveWordData(false);
                }

                break;
            case R.id.layout_d: // D选项
                _optionD.setVisibility(View.GONE);
                _imgD.setVisibility(View.VISIBLE);

                if (rightOptionIndex == 3) {
                    _imgD.setImageDrawable(getResources().getDrawable(R.drawable.right));
                    saveWordData(true);
                } else {
                    _imgD.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                    saveWordData(false);
                }
                break;

            default:
                break;
        }
    }

    private void initEventOfWriteWord() {
        writeWord.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits the spelling like the confirm button. Returning true consumes the
                // key so no newline reaches the field.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    checkWrite();
                    return true;
                }
                return false;
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkWrite();
            }
        });
    }

    /**
     * 检查听写单词的结果
     */
    private void checkWrite() {
        // Leading and trailing spaces are trimmed. A blank input only shows a hint and does not
        // use up the entry.
        String word = writeWord.getText().toString().trim();
        if (StringUtil.isBlank(word)) {
            showHintTost(R.string.input_word);
        } else {
            CommonUtil.hideSoftKeyboard(this, writeWord);
            rightOrWrong.setVisibility(View.VISIBLE);
            // The match ignores case, so "Apple" matches the target "apple"; any other difference
            // counts as wrong.
            if (word.equalsIgnoreCase(targetWord.getName())) {
                rightOrWrong.setImageDrawable(getResources().getDrawable(R.drawable.right));
                saveWordData(true);
            } else {
                rightOrWrong.setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                saveWordData(false);
            }
        }
    }

    /**
     * Records the answer to the current entry and moves on. Totals and wrong-word records live in
     * BaseApplication, so they add up across the chain of activity instances.
     */
    public void saveWordData(boolean isRight) {
        // Every answer increases the test count; only right answers increase the right count
        // below.
        application.setTestCount(application.getTestCount() + 1);

        if (!isRight) { // 答案错误
            String wordId = targetWord.getEnwordId();
            boolean isFind = false;
            // A word already marked wrong gets its count raised and this mode added to its types,
            // so each word has at most one WrongWord record.
            for (WrongWord wrongWord : application.getWrongWords()) { // 如果该单词已有错误记录，那么就在原有错误数上加1
                if (wrongWord.getWordId().equals(wordId)) {
                    wrongWord.addSelf();
                    wrongWord.addWrongType(testMode);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) { // 如果该单词的错误记录不存在，则新加入，错误数默认为1
                application.getWrongWords().add(new WrongWord(wordId, 1, testMode));
            }
        } else {
            application.setTestRightCount(application.getTestRightCount() + 1);
        }
        // Removing the entry marks it done. getWrongRecord later treats an entry missing from the
        // list as a completed type.
        application.getmWordList().remove(indexStr);
        // When no entries remain the test is over; otherwise a new instance picks the next one.
        if (application.getmWordList().size() == 0) {

            gotoFinishView();
        } else {
            gotoNextView();
        }
    }

    private void gotoFinishView() {

        // Elapsed milliseconds since the test start, divided by 1000 to whole seconds; for example
        // 65,400 ms gives 65.
        int time = Math.round(System.currentTimeMillis() - BaseApplication.getInstance().getStartTestTime()) / 1000;
        Bundle bundle = new Bundle();
        bundle.putInt("wordCount", attachWords.size());
        bundle.putInt("costTime", time);
        // Finishing first removes this instance from the back stack before the finish screen
        // opens.
        finish();
        gotoActivity(FinishTestActivity.class, R.anim.activity_enter_from_right, R.anim.activity_exit_to_left, bundle);
    }

    public void gotoNextView() {
        // Restarts the same activity: the new instance runs initView again and draws a random
        // entry from those left.
        finish();
        gotoActivity(TestWordActivity.class, R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     * The save button sends the current progress to the server, even before every entry is done.
     */
    @OnClick({R.id.imgViewLeft, R.id.tv_save})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.imgViewLeft: // 返回键
                goBack();
                break;
            case R.id.tv_save: // 保存按钮
                submitWordTest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(String type, Object... args) {
        // Any other event type is ignored.
        if ("lookWordDetailGoBack".equals(type)) {
            gotoNextView();
        }
    }

    /**
     * 获取错误单词
     *
     * @return 测试结果的 JSON 字符串
     */
    private String getWrongRecord() {
        // Returns an empty string when the application or its word list is missing, and
        // submitWordTest then sends that string.
        if (application == null || application.getAttachWords() == null) {
            return "";
        } else {
            int size = attachWords.size();
            // The score is right answers divided by four times the word count, times 100, cut to
            // an int. Example: 10 words and 30 right answers give 30 / 40 × 100 = 75.
            int score = (int) (((float) application.getTestRightCount() / ((float) size * 4) * 100));
            List<Map<String, Object>> list = new ArrayList<>(application.getAttachWords().size());
            // 遍历测试单词
            for (int i = 0; i < application.getAttachWords().size(); i++) {
                Map<String, Object> aWord = new HashMap<>(3);
                // 测试单词中某个单词的id
                String enwordId = application.getAttachWords().get(i).getEnwordId();
                int wrongCount = 0;
                List<Integer> wrongType = null;
                List<Integer> didType = new ArrayList<>();
                // 遍历错误单词
                for (WrongWord wrongWord : application.getWrongWords()) {
                    // 如果测试单词某个测试单词id与原作业的错误单词id相等，则取出错误次数和错误类型
                    if (wrongWord.getWordId().equals(enwordId)) {
                        // The wrong count and types come from the first record with this word's
                        // id. A word without a record sends 0 and a null type list.
                        wrongCount = wrongWord.getWrongCount();
                        wrongType = wrongWord.getWrongTypes();
                        break;
                    }
                }
                // 获取某个单词所有的类型
                List<Integer> needDoType = application.getAttachWords().get(i).getNeedDoType();
                // A type counts as done when its "wordIndex_typeIndex" entry is gone from the
                // pending list. Example: word 0 with types [1, 4, 8] and "0_1" still pending gives
                // didType [1, 8].
                for (int j = 0; j < needDoType.size(); j++) {
                    if (!application.getmWordList().contains(i + "_" + j)) {
                        didType.add(needDoType.get(j));
                    }
                }
                aWord.put("didType", didType);
                aWord.put("enwordId", enwordId);
                aWord.put("wrongCount", wrongCount);
                aWord.put("wrongType", wrongType);
                list.add(aWord);
            }
            // The JSON holds a "result" array with one object per attached word, plus a
            // "totalScore" int.
            Map<String, Object> map = new HashMap<>(2);
            map.put("result", list);
            map.put("totalScore", score);
            return new Gson().toJson(map);
        }
    }

    /**
     * 提交作业完成情况
     */
    private void submitWordTest() {
        showLoadingDialog();
        // Same whole-second time as gotoFinishView, measured from the shared test start time.
        int costTime = Math.round(System.currentTimeMillis() - BaseApplication.getInstance().getStartTestTime()) / 1000;
        GroupApi.getInstance().submitWordTest(getWrongRecord(), costTime,
                application.getWordTaskId(), Session.getInstance().getCurrentUser().getUuid(), 1, new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        closeLoadingDialog();
                        BaseResponse baseResponse = BaseResponse.getBaseResponse(response);
                        // On success it leaves the test and passes 0 to finishOpenActivity. On a
                        // failure status, or when the request fails, it shows the message and
                        // stays on this screen with the progress unchanged.
                        if (baseResponse.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            backtoActivity();
                            BaseApplication.getInstance().finishOpenActivity(0);
                        } else {
                            showToastText(baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        closeLoadingDialog();
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in preOnCreate, so an instance closed by gotoNextView stops
        // getting events.
        BaseApplication.getInstance().getKvo().removeObserver("lookWordDetailGoBack", this);
        // The evaluator is destroyed and set to null, so a second onDestroy call does not repeat
        // it.
        if (evaluator != null) {
            evaluator.destroy();
            evaluator = null;
        }
    }
}
