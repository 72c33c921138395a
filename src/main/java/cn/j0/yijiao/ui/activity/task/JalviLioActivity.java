/*
 * Plays one video full screen from a URL handed over in the launching intent. launch puts the URL
 * into the intent, preOnCreate removes the title bar and sets the full-screen window flag, and
 * postOnCreate hands off to initView. initView links a VideoView and a MediaController to each
 * other and starts playback once the stream is prepared, with a circular progress view spinning
 * until then.
 */
package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.StringUtil;

import com.rey.material.widget.ProgressView;

@ContentView(R.layout.activity_jalvilio)
public class JalviLioActivity extends BaseActivity {

    private static final String BUNDLE_EXTRA_VIDEO_URL = "BUNDLE_EXTRA_VIDEO_URL";

    @ViewInject(R.id.videoView)
    private VideoView videoView;

    private MediaController mediaController;
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;


    /**
     * The URL is passed on as given; a null or blank value gives an empty screen rather than an
     * error, because initView skips its setup when StringUtil.isBlank reports the URL as blank.
     */
    public static void launch(Activity from, String videoUrl) {
        Intent intent = new Intent(from, JalviLioActivity.class);
        intent.putExtra(BUNDLE_EXTRA_VIDEO_URL, videoUrl);
        from.startActivity(intent);
    }

    @Override
    protected void preOnCreate() {
        // Android accepts requestWindowFeature only before the content view is added, so the title
        // bar is removed here in the pre-create hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        String videoUrl = getIntent().getStringExtra(BUNDLE_EXTRA_VIDEO_URL);

        mediaController = new MediaController(this);
        // A blank URL skips everything below: no spinner, no video source and no controller
        // attached.
        if (!StringUtil.isBlank(videoUrl)) {
            progressView.start();
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoView);
            videoView.requestFocus();
            // setVideoURI prepares the stream asynchronously; the spinner runs until this
            // callback, which then starts playback.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressView.stop();
                    videoView.start();
                }
            });
        }

    }

}
