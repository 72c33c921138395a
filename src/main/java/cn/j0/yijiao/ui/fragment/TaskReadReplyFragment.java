/*
 * Shows a graded reading result as a list. The header holds four colored scores. The single item
 * is the read text, with each recognized word colored by its score. The footer depends on the
 * user's role. Arguments from newInstance are read in onCreate and must be present before
 * onCreateView builds the list. Teachers get a menu action that posts a comment and updates the
 * footer, while students get one that reopens the reading task. Tapping the playback area plays
 * the recording, downloading it into a local cache first and handing the result back through a
 * Handler. A SubmitReadTaskSuccess event closes the host activity.
 */
package cn.j0.yijiao.ui.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.activity.task.ReadingActivity;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.SDCardUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示阅读批改结果
 */
public class TaskReadReplyFragment extends Fragment implements KVO.Observer {

    /**
     * newInstance stores its arguments under these keys and onCreate reads them back, so both
     * sides must use the same constants.
     */
    private static final String BUNDLE_KEY_TEXT = "BUNDLE_KEY_TEXT";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_FEEDBACKCONTENT = "BUNDLE_KEY_FEEDBACKCONTENT";
    private static final String BUNDLE_KEY_STUDENT_ID = "BUNDLE_KEY_STUDENT_ID";

    /**
     * The generated ViewBinder fills this during ButterKnife.bind in onCreateView, so it is null
     * before that call.
     */
    @Bind(R.id.word_list_view)
    ListView listView;

    /**
     * setupListView, getSpannedSentences and recordBack all read this without a null check, so the
     * fragment needs a non-null text argument.
     */
    private StudentCommitResultResponse.Text text;
    private Task task;
    private User mUser;
    /**
     * playRecordFile creates this lazily and resets it to null whenever playback stops or
     * completes, so null means there is no active player.
     */
    private MediaPlayer mediaPlayer;
    private String mFeedbackContent;
    private String mStudentId;
    /**
     * Only the teacher footer sets this; it stays null for students, and only the teacher path
     * reaches submitComment.
     */
    TextView mTxtFeedbackContent;

    private RelativeLayout recordBackLayout;
    private ImageView audioPlaybackIcon;

    private TextView scoreView;  //总得分
    private TextView accuracyView; //准确度
    private TextView fluencyView; // 流畅度
    private TextView fullView;   // 完整度


    /**
     * Everything goes through the arguments Bundle, so the values survive when the system
     * recreates the fragment; text and task are stored as Serializable objects.
     */
    public static Fragment newInstance(StudentCommitResultResponse.Text text, String feedbackContent,
                                       String studentId, Task task) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TEXT, text);
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putString(BUNDLE_KEY_FEEDBACKCONTENT, feedbackContent);
        bundle.putString(BUNDLE_KEY_STUDENT_ID, studentId);
        Fragment fragment = new TaskReadReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //提交成功后关闭所有相关界面
        BaseApplication.getInstance().getKvo().registerObserver("SubmitReadTaskSuccess", this);
        // The current user decides the role-dependent menu and footer, and both read it later
        // without a null check.
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            text = (StudentCommitResultResponse.Text) getArguments().getSerializable(BUNDLE_KEY_TEXT);
            task = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);
            mFeedbackContent = getArguments().getString(BUNDLE_KEY_FEEDBACKCONTENT);
            mStudentId = getArguments().getString(BUNDLE_KEY_STUDENT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View fragmentView = inflater.inflate(R.layout.fragment_reading_result, container, false);
        ButterKnife.bind(this, fragmentView);

        // This must follow ButterKnife.bind, because setupListView uses listView.
        setupListView();
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The host must be a TaskStuReplyActivity; with any other activity this cast throws.
        TaskStuReplyActivity activity = (TaskStuReplyActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view goes away, only a player that is currently playing is stopped, released
        // and cleared.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("SubmitReadTaskSuccess", this);
    }


    @Override
    public void onEvent(String action, Object... args) {
        // Any other action is ignored, and args are not used.
        if (action.equals("SubmitReadTaskSuccess")) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_one_text, menu);

        // The menu has one action item. Its title, and so what it does, depends on the role:
        // comment for teachers, submit again for students.
        MenuItem menuItem = menu.findItem(R.id.action_menu);
        if (mUser.isTeacher()) {
            //老师进来看评语
            menuItem.setTitle(R.string.comment);
        } else {
            menuItem.setTitle(R.string.submit_again);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.action_menu) {
            // Teachers open the comment dialog. Students relaunch ReadingActivity with the same
            // task and the content and id of the graded text, so they can record it again.
            if (mUser.isTeacher()) {
                //老师进来发表评语
                showEditCommentDialog();
            } else {
                //再做一次
                ReadingActivity.launch(getActivity(), task, text.getReadtext().getContent(),
                        text.getReadtext().getReadtextId());
            }
        }

        // The superclass result is returned even when an item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void setupListView() {
        //header
        View headerView = View.inflate(getActivity(), R.layout.reading_result_header, null);
        // The header holds the four score views and the playback area; these references are kept
        // in fields for coloring and for playback icon changes.
        listView.addHeaderView(headerView);
        scoreView = (TextView) headerView.findViewById(R.id.score);
        accuracyView = (TextView) headerView.findViewById(R.id.accuracy);
        fluencyView = (TextView) headerView.findViewById(R.id.fluency);
        fullView = (TextView) headerView.findViewById(R.id.full);
        audioPlaybackIcon = (ImageView) headerView.findViewById(R.id.audio_playback_icon);
        recordBackLayout = (RelativeLayout) headerView.findViewById(R.id.layout_record_back);

        // Each score is shown as a plain integer. For example, a total of 85 shows "85" in green.
        scoreView.setText(String.valueOf(text.getTotalScore()));
        accuracyView.setText(String.valueOf(text.getAccurancyScore()));
        fluencyView.setText(String.valueOf(text.getFluencyScore()));
        fullView.setText(String.valueOf(text.getIntegrityScore()));
        changeViewColor(text.getTotalScore(), scoreView);
        changeViewColor(text.getAccurancyScore(), accuracyView);
        changeViewColor(text.getFluencyScore(), fluencyView);
        changeViewColor(text.getIntegrityScore(), fullView);

        //footer
        View footerView;
        if (mUser.isTeacher()) {
            footerView = View.inflate(getActivity(), R.layout.comm_task_reply_footer, null);
            footerView.findViewById(R.id.fmytStandard).setVisibility(View.VISIBLE);
            mTxtFeedbackContent = (TextView) footerView.findViewById(R.id.txt_comment);
            // When the feedback is null or empty, the layout's own text stays in place.
            if (!TextUtils.isEmpty(mFeedbackContent)) {
                mTxtFeedbackContent.setText(mFeedbackContent);
            }
        } else {
            footerView = View.inflate(getActivity(), R.layout.include_read_standard, null);
        }
        listView.addFooterView(footerView);

        // The adapter gets a one-item list. Because the item is a CharSequence, ArrayAdapter sets
        // it on the TextView as is, so its color spans stay visible.
        List<Spannable> spannedSentences = getSpannedSentences();
        ArrayAdapter<Spannable> adapter = new ArrayAdapter<Spannable>(getActivity(), R.layout.list_sentence_item, spannedSentences);
        listView.setAdapter(adapter);

        // 设置录音播放
        recordBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordBack();
            }
        });
    }

    /**
     * 根据不同分数显示不同的颜色
     */
    private void changeViewColor(int score, TextView textView) {
        // 80 and above is green, 60 to 79 is yellow, and anything below 60, including negatives,
        // is red. For example, 80 is green, 79 is yellow and 59 is red.
        if (score >= 80) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else if (score >= 60 && score < 80) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow));
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    private void showEditCommentDialog() {
        // The false argument is the dialog's allow-empty flag. submitComment still checks for
        // empty text on its own.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.comment)
                .positiveText(R.string.sure)
                .input(R.string.comment, 0, false,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog materialDialog, CharSequence input) {
                                submitComment(input.toString());
                            }
                        })
                .show();
    }

    /**
     * 提交评论
     */
    private void submitComment(final String feedBack) {
        // Null or empty text stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(feedBack)) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.comment_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showLoadDialog(getActivity(), getString(R.string.loading_txt));
        // The request sends the task id, the graded student's id, the text and the teacher's uuid.
        // Both callbacks close the loading dialog shown above.
        GroupApi.getInstance().commitFeedBack(task.getTaskId(), mStudentId, feedBack, mUser.getUuid(),
                new FastJsonCallback(getActivity()) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        DialogUtil.closeDialog();
                        BaseResponse response = BaseResponse.getBaseResponse(jsonObject);
                        // A reply that arrives can still carry a failure status. Only the success
                        // status updates the footer; any other status shows the server's message.
                        if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            mTxtFeedbackContent.setText(feedBack);
                            Toast.makeText(getActivity(), "发表成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        DialogUtil.closeDialog();
                        Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取有颜色的句子
     * 现只支持一个句子的展示
     */
    private List<Spannable> getSpannedSentences() {
        // 只一篇文章
        List<Spannable> spannableList = new ArrayList<>(1);
        // One Spannable wraps the whole text. Every color span goes onto it, and it is the only
        // list item.
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(text.getReadtext().getContent());
        spannableList.add(spanText);

        // Word positions are found in a lowercased copy and applied to the original text, so the
        // display keeps the original casing.
        String lowercaseOralText = text.getReadtext().getContent().toLowerCase();
        // searchOffset moves past each match, so words are matched in spoken order. In "The cat
        // and the dog", the first "the" covers 0 to 3. After "and" ends at 11, the second "the" is
        // found at 12 to 15 instead of at 0 again.
        int searchOffset = 0;
        // Every entry's sentenceResult words color the same single text, in the order they appear.
        for (int i = 0; i < text.getResult().size(); i++) {
            JSONArray words = ((JSONObject) text.getResult().get(i)).getJSONArray("sentenceResult");
            for (Object obj : words) {
                JSONObject word = (JSONObject) obj;
                // 静音不需要分析
                String oralWord = word.getString("content");
                if (oralWord.equals("sil") || oralWord.equals("fil")) {
                    //将噪声忽略掉
                    continue;
                }
                int start = lowercaseOralText.indexOf(oralWord, searchOffset);
                // A word not found after the offset gets no color and leaves the offset unchanged,
                // so the next word is searched from the same place.
                if (start == -1) {
                    continue;
                }
                int end = start + oralWord.length();
                searchOffset = end;
                float score = word.getFloat("score");
                int dpMessage = word.getIntValue("dpMessage");
                ForegroundColorSpan colorSpan;
                // A dpMessage of 16 gives black whatever the score. Otherwise a score above 3 is
                // green, above 2 up to 3 is yellow, and 2 or less is red: 3.5 is green, 2.5 is
                // yellow, and 2.0 is red. A NaN score fails all three comparisons and falls to the
                // last black branch.
                if (dpMessage == 16) {
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black));
                } else if (score > 3.0f) {
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.green));
                } else if (score > 2.0f) {
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.yellow));
                } else if (score <= 2.0f) { // 评分为0的也算认为是错读
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red));
                } else {
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black));
                }
                // With EXCLUSIVE_EXCLUSIVE the span covers exactly start to end and does not
                // extend over text inserted at either edge.
                spanText.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableList;
    }

    public void recordBack() {
        // filePath serves as the download URL and also as the source of the cache file name.
        String filePath = text.getFilePath();

        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getActivity(), getString(R.string.not_file), Toast.LENGTH_SHORT).show();
        } else {
            String name = FileUtil.getFileNameWithExt(filePath);
            // Downloaded copies are kept under /J0/Task/Tmp at the SD card path, named after the
            // remote file, so a second tap plays the cached copy without downloading it again.
            String localFile = SDCardUtil.getInstance(getActivity()).path("/J0/Task/Tmp/" + name);

            // 判断本地文件夹是否有该文件
            File file = new File(localFile);// 要读取的文件
            if (file.exists()) {
                // 播放
                playRecordFile(file);
            } else {
                //下载
                downloadMp3File(filePath, localFile);
            }
        }
    }

    /**
     * This Handler is built on the thread that creates the fragment, so OkHttp callbacks from a
     * background thread post their results back to it for UI work. It closes the loading dialog
     * first. Only what 1001 plays the File in obj; any other value, including an unset 0, shows
     * the download-failed toast. A result that arrives after the screen was left is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtil.closeDialog();
            if (!isAdded()) {
                return;
            }
            if (msg.what == 1001) {
                // 播放文件
                playRecordFile((File) msg.obj);
            } else {
                Toast.makeText(getActivity(), getString(R.string.download_file_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 下载文件
     */
    private void downloadMp3File(String url, final String saveLocationPath) {
        final File localFile = new File(saveLocationPath);
        DialogUtil.showLoadDialog(getActivity(), getString(R.string.hard_loading));
        // enqueue runs the request off the calling thread, and OkHttp calls the callbacks below on
        // a background thread. That is why results go through handler instead of touching views
        // here.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // On network failure, a partly written file is deleted so that the existence check in
            // recordBack will not treat it as cached.
            @Override
            public void onFailure(Request request, IOException e) {
                // 失败
                if (localFile.exists()) {
                    localFile.delete();
                }
                Message message = Message.obtain();
                message.what = 1002;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message message = Message.obtain();
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // reports failure without writing anything.
                if (response.code() != 200) {
                    message.what = 1002;
                } else {
                    try {
                        // If FileUtil reports that the write failed, the file is deleted. An
                        // IOException is only printed and leaves what unset; the message is still
                        // sent, so the loading dialog closes either way.
                        if (FileUtil.writeToFile(response.body().byteStream(), localFile)) {
                            message.what = 1001;
                            message.obj = localFile;
                        } else {
                            message.what = 1002;
                            if (localFile.exists()) {
                                localFile.delete();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 播放文件
     */
    private void playRecordFile(File file) {
        // The player is created when none exists. Its prepared listener starts playback and shows
        // the stop icon, and its completion listener clears it.
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                audioPlaybackIcon
                                        .setImageResource(R.drawable.icon_audio_stop);
                            }
                        });

                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Releasing the player on completion and setting the field to null
                                // makes the next tap build a fresh player.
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

        // A tap while audio is playing acts as stop: the player is released and cleared, and the
        // icon returns to play.
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                audioPlaybackIcon.setImageResource(R.drawable.icon_audio_play);
            }
        } else {
            try {
                // reset returns the player to its idle state so a new data source can be set.
                // prepare blocks until the player is ready, and playback plus the icon change
                // happen in the prepared listener set above.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getActivity(),
                        Uri.fromFile(file));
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
