// Stand-in for the iFlytek speech SDK (not served): text to speech. There is no cloud voice here,
// so it only paces the listener's callbacks on the main looper, as a reading of the text would.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private static final int STEPS = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSpeaking;

    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    /**
     * Voice, speed, volume and audio file do not change what the stand-in reports.
     */
    public void setParameter(String key, String value) {
    }

    /**
     * Reports begin, then STEPS rounds of buffer and play progress, then completion. The text
     * takes a tenth of a second a character, so "Good morning." takes 1.3 s.
     */
    public void startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        mSpeaking = true;
        final int length = text.length();
        final long step = length * 100L / STEPS;
        mHandler.post(new Runnable() {
            private int done;

            @Override
            public void run() {
                if (done == 0) {
                    listener.onSpeakBegin();
                } else {
                    listener.onBufferProgress(done * 100 / STEPS, 0, length, null);
                    listener.onSpeakProgress(done * 100 / STEPS, 0, length * done / STEPS);
                }
                if (done == STEPS) {
                    mSpeaking = false;
                    listener.onCompleted(null);
                } else {
                    done++;
                    mHandler.postDelayed(this, step);
                }
            }
        });
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    /**
     * Nothing resumes a paused reading, so pausing ends it.
     */
    public void pauseSpeaking() {
        stopSpeaking();
    }

    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
        mSpeaking = false;
    }

    /**
     * Stops the reading; the synthesizer can still speak again afterwards.
     */
    public void destroy() {
        stopSpeaking();
    }
}
