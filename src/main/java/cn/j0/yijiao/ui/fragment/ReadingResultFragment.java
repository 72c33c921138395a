/*
 * Shows the scored result of one read-aloud attempt and lets the user replay the recording, read
 * the text again or submit the result. launch packs the task, the text, the raw scoring JSON and
 * the recording path into fragment arguments. initViewOnce reads them back and builds the header
 * and footer, and initView fills the four score fields and a one-item list whose text is coloured
 * word by word from the JSON. The recording path gates both replay and submission. The single
 * mediaPlayer field is shared by recordBack, its completion listener and onDestroyView.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.task.ReadingActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_reading_result)
public class ReadingResultFragment extends BaseFragment {
    @ViewInject(R.id.word_list_view)
    private ListView listView;
    private Activity activity;

    /**
     * The passage exactly as shown; its lowercase copy is searched for the scored words.
     */
    private String readtext;
    /**
     * Root of the scoring JSON. It carries the four score keys, "readtextId" and the "result"
     * array.
     */
    private JSONObject sentenceData;
    /**
     * One object per sentence, each with a "sentenceResult" array of word entries.
     */
    private JSONArray sentenceDataJSON;
    /**
     * When this is empty, both replay and submission only show the not_file toast.
     */
    private String mp3FilePath;
    private TextView scoreView;
    private TextView accuracyView;
    private TextView fluencyView;
    private TextView fullView;
    private ImageView audioPlaybackIcon;
    private RelativeLayout recordBackLayout;

    private Task task;

    /**
     * These argument keys must match the ones read in initViewOnce. resultData is the JSON as a
     * string, parsed there.
     */
    public static void launch(Activity activity, Task task, String text, String resultData, String mp3FilePath) {
        FragmentArgs args = new FragmentArgs();
        args.add("task", task);
        args.add("sentences_data", resultData);
        args.add("mp3_file_path", mp3FilePath);
        args.add("read_text", text);
        FragmentContainerActivity.launch(activity, ReadingResultFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        activity = getActivity();
        View headerView = View.inflate(activity, R.layout.reading_result_header, null);
        scoreView = (TextView) headerView.findViewById(R.id.score);
        accuracyView = (TextView) headerView.findViewById(R.id.accuracy);
        fluencyView = (TextView) headerView.findViewById(R.id.fluency);
        fullView = (TextView) headerView.findViewById(R.id.full);
        audioPlaybackIcon = (ImageView) headerView.findViewById(R.id.audio_playback_icon);
        recordBackLayout = (RelativeLayout) headerView.findViewById(R.id.layout_record_back);
        // The header and footer are added before initView calls setAdapter, which older ListView
        // versions require. The header takes list position 0.
        listView.addHeaderView(headerView);

        View footerView = View.inflate(activity, R.layout.reading_result_footer, null);
        footerView.findViewById(R.id.txt_read_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the recorder with the same task, text and the JSON's readtextId, then
                // finishes this screen so Back does not return to the old result.
                ReadingActivity.launch(getActivity(), task, readtext, sentenceData.getString("readtextId"));
                getActivity().finish();
            }
        });
        listView.addFooterView(footerView);

        recordBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordBack();
            }
        });

        // initView dereferences readtext and sentenceData, so these reads must come before it.
        task = (Task) getArguments().getSerializable("task");
        readtext = getArguments().getString("read_text");
        sentenceData = (JSONObject) JSONObject.parse(getArguments().getString("sentences_data"));
        sentenceDataJSON = sentenceData.getJSONArray("result");
        mp3FilePath = getArguments().getString("mp3_file_path");
        initView();
    }

    @Override
    protected void initViewAlways(View view) {

    }

    private void initView() {
        // getIntValue reads a missing key as 0, which then shows as 0 in red.
        int totalScore = sentenceData.getIntValue("totalScore");
        scoreView.setText(String.valueOf(totalScore));
        int accuracyScore = sentenceData.getIntValue("accurancyScore");
        accuracyView.setText(String.valueOf(accuracyScore));
        int fluencyScore = sentenceData.getIntValue("fluencyScore");
        fluencyView.setText(String.valueOf(fluencyScore));
        int integrityScore = sentenceData.getIntValue("integrityScore");
        fullView.setText(String.valueOf(integrityScore));

        changeViewColor(totalScore, scoreView);
        changeViewColor(accuracyScore, accuracyView);
        changeViewColor(fluencyScore, fluencyView);
        changeViewColor(integrityScore, fullView);

        List<Spannable> spannedSentences = getSpannedSentences();
        // The list holds exactly one item, the whole coloured passage.
        ArrayAdapter<Spannable> adapter = new ArrayAdapter<>(activity, R.layout.list_sentence_item, spannedSentences);
        listView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        // The cast relies on the fragment being hosted by FragmentContainerActivity, as launch
        // arranges.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.read_result);
        // Without this, onCreateOptionsMenu is not called and the submit action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a player that is playing is stopped and released here. The field is nulled so a
        // later recordBack builds a new player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_one_text, menu);
        // Reuses a one-item menu and retitles that item as the submit action.
        menu.findItem(R.id.action_menu).setTitle(R.string.confirm_submission);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            // The item still passes to super, and its return value is what is returned.
            submitReadTask();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 80 and above is green, 60 to 79 is yellow and below 60 is red. For example, 79 is yellow and
     * 80 is green.
     */
    private void changeViewColor(int score, TextView view) {
        if (score >= 80) {
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else if (score >= 60 && score < 80) {
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow));
        } else {
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    /**
     * 确认提交
     */
    public void submitReadTask() {
        if (TextUtils.isEmpty(mp3FilePath)) {
            showToastText(R.string.not_file);
        } else {
            showLoadingDialog();
            // Uploads the scoring JSON re-serialized with Gson, the recording file, the task id
            // and the current user's uuid.
            GroupApi.getInstance().submitReadTest(new Gson().toJson(sentenceData), new File(mp3FilePath), task.getTaskId(), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(activity) {
                @Override
                public void success(JSONObject response) {
                    closeLoadingDialog();
                    // Observers of "SubmitReadTaskSuccess" receive the task before this screen
                    // finishes.
                    BaseApplication.getInstance().getKvo().fire("SubmitReadTaskSuccess", task);

                    getActivity().finish();
                    showToastText(R.string.submitsuccess);
                }

                @Override
                public void error(Throwable error) {
                    closeLoadingDialog();
                    showToastText(AppUtil.getResponseErrorMessage(error));
                }

            });
        }
    }

    // 构建带有颜色标记的给定语句
    private List<Spannable> getSpannedSentences() {
        // The capacity is 1 because the list holds one Spannable. The spans added below change
        // that same object after it is already in the list.
        List<Spannable> spannableList = new ArrayList<>(1);
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(readtext);
        spannableList.add(spanText);
        // pos is the end of the last match. Searching from it keeps words in order, so a repeated
        // word maps to its next occurrence. In "the cat the dog", the first "the" is found at 0
        // (pos 3) and "cat" at 4 (pos 7), so the second "the" is found at 8, not 0.
        int pos = 0;
        // The search runs on a lowercase copy, so capitalised words in the text still match.
        String lowercaseOralText = readtext.toLowerCase();
        // 遍历所有句子
        for (int i = 0; i < sentenceDataJSON.size(); i++) {
            JSONArray sentenceResultList = ((JSONObject) sentenceDataJSON.get(i))
                    .getJSONArray("sentenceResult");

            // 遍历句子中的每个单词
            for (Object obj : sentenceResultList) {
                JSONObject sentenceObj = (JSONObject) obj;
                String word = sentenceObj.getString("content");
                // Entries with content "sil" or "fil" are skipped and do not move pos.
                if (word.equals("sil") || word.equals("fil"))
                    continue;

                int index = lowercaseOralText.indexOf(word, pos);
                // A word that is not found gets no span and leaves pos unchanged, so the next word
                // is still searched from the last match.
                if (index != -1) {
                    pos = index + word.length();
                    float wordScore = sentenceObj.getFloat("score");
                    int dpMsg = sentenceObj.getIntValue("dpMessage");
                    // A dpMessage of 16 forces black whatever the score. Otherwise a score above 3
                    // is green, above 2 up to 3 is yellow, and 2 or below is red. For example, 3.1
                    // is green, 3.0 and 2.5 are yellow, and 2.0 is red. Only NaN fails every
                    // comparison and ends up black.
                    ForegroundColorSpan colorSpan = dpMsg == 16 ?
                            new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)) :
                            (wordScore > 3 ? new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.green)) :
                                    (wordScore > 2 ? new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.yellow)) :
                                            (wordScore <= 2 ?
                                                    new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red)) :
                                                    new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)))));

                    // The span covers exactly the matched characters, from index up to pos.
                    spanText.setSpan(colorSpan, index, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableList;
    }

    /**
     * This is null whenever no player exists. Every stop path releases it and sets it back to
     * null.
     */
    public MediaPlayer mediaPlayer;

    /**
     * 播放录音回放
     */
    public void recordBack() {

        // Each tap toggles playback: it starts the recording when nothing is playing and stops it
        // when it is.
        if (TextUtils.isEmpty(mp3FilePath)) {
            showToastText(R.string.not_file);
        } else {
            // The player is built lazily with its listeners. Playback starts in onPrepared, not in
            // this method.
            if (mediaPlayer == null) {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            audioPlaybackIcon.setImageResource(R.drawable.icon_audio_stop);
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Releasing and nulling the player on completion makes the next tap
                            // build a fresh one, and the icon returns to play.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                audioPlaybackIcon.setImageResource(R.drawable.icon_audio_play);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A tap during playback stops and releases the player instead of restarting it.
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    audioPlaybackIcon.setImageResource(R.drawable.icon_audio_play);
                }
            } else {
                try {
                    // reset returns the player to idle, so setDataSource is allowed whatever state
                    // it was in.
                    mediaPlayer.reset();
                    File recordFile = new File(mp3FilePath);
                    Uri uri = Uri.fromFile(recordFile);

                    mediaPlayer.setDataSource(activity, uri);
                    // The OnPreparedListener registered above starts playback and switches the
                    // icon to stop.
                    mediaPlayer.prepare();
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
}
