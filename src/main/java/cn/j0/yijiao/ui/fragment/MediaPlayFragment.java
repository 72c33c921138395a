/*
 * Plays a single video or audio clip in a dialog, then hands control back to the hosting reading
 * or listening activity when playback ends or is skipped. onCreate reads the two relative paths,
 * and onCreateView inflates the layout, wires the views, and starts video if its path is
 * non-empty, otherwise audio. Ending, skipping and view teardown all stop the player and drop its
 * reference. Ending and skipping also pop the back stack and send message 0 to the host activity's
 * handler. onResume takes key focus so the back key is consumed while the dialog is open.
 */
package cn.j0.yijiao.ui.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.AudioPlayer;
import cn.j0.yijiao.ui.activity.task.FreeListeningActivity;
import cn.j0.yijiao.ui.activity.task.YiJiaoReadingActivity;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.StringUtil;

import com.rey.material.app.DialogFragment;
import com.rey.material.widget.ProgressView;

public class MediaPlayFragment extends DialogFragment {
    private View view;
    private LinearLayout ll_audio_play;
    private ImageView imgViewAudioControl;
    private SeekBar audioSeekBar;
    private AudioPlayer audioPlayer;
    private VideoView videoview;
    private String audioUrl;
    private String videoUrl;
    private ProgressView progressView;
    private Button tv_skip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both paths are read with getString and later tested with isEmpty, so both keys must be
        // present in the arguments.
        audioUrl = getArguments().getString("audioUrl");
        videoUrl = getArguments().getString("videoUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_media_play, container, false);
        initViews();
        // Video wins when both paths are set. Each path is appended to a fixed server base before
        // playing.
        if (!videoUrl.isEmpty()){
            playVideo("https://app.server.example" +videoUrl);
        }else if (!audioUrl.isEmpty()){
            playAudio("https://app.server.example" +audioUrl);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getFocus();
    }

    private void initViews() {
        videoview = (VideoView) view.findViewById(R.id.videoview);
        ll_audio_play = (LinearLayout) view.findViewById(R.id.ll_audio_play);
        imgViewAudioControl = (ImageView) view.findViewById(R.id.imgViewAudioControl);
        audioSeekBar = (SeekBar) view.findViewById(R.id.playProgress);
        progressView = (ProgressView) view.findViewById(R.id.progress);
        tv_skip = (Button) view.findViewById(R.id.tv_skip);
        // Skip ends playback early. It releases whichever player exists, pops this fragment, and
        // tells a YiJiaoReadingActivity or FreeListeningActivity host to continue through its
        // handler. Other hosts are not notified.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayer != null){
                    audioPlayer.stop();
                    audioPlayer = null;
                }

                if (videoview != null) {
                    videoview.stopPlayback();
                    videoview = null;
                }
                getFragmentManager().popBackStack();
                if(getActivity() instanceof YiJiaoReadingActivity)
                ((YiJiaoReadingActivity)getActivity()).handler.sendEmptyMessage(0);
                else if(getActivity() instanceof FreeListeningActivity)
                ((FreeListeningActivity)getActivity()).handler.sendEmptyMessage(0);
            }
        });
    }

    private void playAudio(String url) {

        ll_audio_play.setVisibility(View.VISIBLE);
        videoview.setVisibility(View.GONE);

        // A player is created only when none exists, so a second call while playing neither
        // restarts nor replaces it.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(audioSeekBar, new AudioPlayer.AudioPlayListener() {
                @Override
                public void onPlay() {
                    // The spinner started after playUrl keeps running until the player reports
                    // that playback has begun.
                    progressView.stop();
                    imgViewAudioControl.setImageResource(R.drawable.icon_audio_stop);
                }

                @Override
                public void onPause() {
                    imgViewAudioControl.setImageResource(R.drawable.icon_audio_play);
                }

                @Override
                public void onPlayProgress(int progress) {
                    audioSeekBar.setProgress(progress);
                    AppLog.d("progress",progress+"");
                }

                @Override
                public void onBufferProgress(int progress) {
                }

                @Override
                public void onCompletion() {
                    imgViewAudioControl.setImageResource(R.drawable.icon_audio_play);
                    // The player is stopped and cleared before leaving, so onDestroyView finds
                    // nothing left to stop.
                    audioPlayer.stop();
                    audioPlayer = null;
                    // If popping the back stack throws, the method returns without notifying the
                    // host.
                    try {
                        getFragmentManager().popBackStack();
                    } catch (Exception e) {
                        return;
                    }
                    if(getActivity() instanceof YiJiaoReadingActivity)
                    ((YiJiaoReadingActivity)getActivity()).handler.sendEmptyMessageDelayed(0,1000);
                    else if(getActivity() instanceof FreeListeningActivity)
                        ((FreeListeningActivity)getActivity()).handler.sendEmptyMessageDelayed(0,1000);

                }
            });

            audioSeekBar.setProgress(0);
            audioPlayer.playUrl(url);
            progressView.start();
        }
    }

    private void playVideo(String url) {

        ll_audio_play.setVisibility(View.GONE);
        videoview.setVisibility(View.VISIBLE);

        ll_audio_play.setVisibility(View.GONE);
        videoview.setVisibility(View.VISIBLE);
        // A blank URL leaves the video view visible with no source and the spinner idle.
        if (StringUtil.isBlank(url)) {
            return;
        }
        progressView.start();
        Uri uri = Uri.parse(url);
        videoview.setVideoURI(uri);
        // The spinner runs from setVideoURI until the media is prepared, and playback starts only
        // at that point.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                progressView.stop();
                videoview.start();
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Nulling videoview here keeps onDestroyView from stopping it a second time.
                if (videoview != null) {
                    videoview.stopPlayback();
                    videoview = null;
                }
                getFragmentManager().popBackStack();
                if(getActivity() instanceof YiJiaoReadingActivity)
                ((YiJiaoReadingActivity)getActivity()).handler.sendEmptyMessage(0);
                else if(getActivity() instanceof FreeListeningActivity)
                ((FreeListeningActivity)getActivity()).handler.sendEmptyMessage(0);
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases any player still running when the view is torn down. Both players are nulled so
        // that later paths see them as already stopped.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (videoview != null) {
            videoview.stopPlayback();
            videoview = null;
        }
        progressView = null;
    }

    private void getFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key-down keeps the dialog from closing on back, so playback
                // ends only by skip or completion.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) { // 监听按键

                    return true;
                }
                return false;
            }
        });
    }


}
