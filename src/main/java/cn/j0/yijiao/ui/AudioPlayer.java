/*
 * Plays one audio file at a time through a MediaPlayer and mirrors its progress onto a SeekBar.
 * playUrl builds a player and starts an async prepare, and onPrepared then starts playback and
 * tells the AudioPlayListener. A Timer task ticks once a second on its own thread and, while audio
 * plays, posts a message to a Handler. The Handler moves the SeekBar and reports progress on the
 * thread that built this object. stop() cancels the timer and drops the player, listener and
 * SeekBar, so after it this object cannot track progress again.
 */
package cn.j0.yijiao.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Null until playUrl runs, and null again after stop() or a failed setDataSource; play() and
     * pause() call it directly, so they need a player to exist.
     */
    public MediaPlayer mediaPlayer;
    private Timer mTimer = new Timer();
    private SeekBar seekBar;
    private AudioPlayListener listener;
    private boolean timerScheduled;

    public AudioPlayer(SeekBar seekBar, AudioPlayListener listener) {
        this.seekBar = seekBar;
        this.listener = listener;
    }

    public void play() {
        mediaPlayer.start();
        listener.onPlay();
    }

    /**
     * A null path does nothing. Each call releases the previous MediaPlayer and builds a new one,
     * and playback begins in onPrepared once the async prepare finishes. A path that cannot be
     * read leaves no player.
     */
    public void playUrl(String filePath) {

        if (filePath != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer(); //实例MediaPlayer
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();
            mediaPlayer.setOnBufferingUpdateListener(this); //缓冲进度
            mediaPlayer.setOnPreparedListener(this); //设置监听器
            mediaPlayer.setOnCompletionListener(this); //设置监听器
            //处理SeekBar
            if(timerTask != null && !timerScheduled){
                // Ticks start at once and repeat every 1000 ms. A TimerTask can be scheduled only
                // once, so only the first call schedules it, and it cannot be scheduled after
                // stop() has cancelled the timer.
                timerScheduled = true;
                mTimer.schedule(timerTask, 0, 1000);
            }
            try {
                mediaPlayer.setDataSource(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
            mediaPlayer.prepareAsync();
        }
    }

    public void pause() {
        mediaPlayer.pause();
        listener.onPause();
    }

    public void stop() {
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(listener != null){
            listener = null;
        }
        if(seekBar != null){
            seekBar = null;
        }
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release(); //释放资源
            mediaPlayer = null;
        }
    }

    /**
     * Runs on the Timer thread, so it touches no views itself and hands the work to handler. The
     * null checks let a tick that races with stop() return quietly. A pressed SeekBar is skipped
     * so that a tick does not overwrite the user's drag.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if(timerTask == null){
                return;
            }
            if(mTimer == null){
                return;
            }
            if(mediaPlayer == null) {
                return;
            }
            if (seekBar.isPressed()) {
                return;
            }

            if(mediaPlayer.isPlaying()) {
                handler.sendEmptyMessage(0);
            }
        }
    };


    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created this AudioPlayer.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                // Scales the playback position to the SeekBar range in integer maths, truncating:
                // max 100, position 30000 ms and duration 120000 ms give 100*30000/120000 = 25. A
                // duration of zero or less is skipped, which avoids dividing by zero.
                long pos = seekBar.getMax() * position / duration;
                seekBar.setProgress((int)pos);
                listener.onPlayProgress((int)pos);
            }
        }
    };


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start(); //开始播放
        listener.onPlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The listener is told first because stop() sets it to null.
        listener.onCompletion();
        stop();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    public interface AudioPlayListener {
        void onPlayProgress(int progress);

        void onBufferProgress(int progress);

        void onPlay();

        void onPause();

        void onCompletion();
    }

}
