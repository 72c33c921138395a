// Stand-in for the iFlytek speech SDK (not served): spoken evaluation. It records from the
// microphone into the "ise_audio_path" file (or, with no microphone, only times the reading) until
// stopEvaluating, then scores the reading from its text and length and reports the result as XML
// on the main looper: <xml_result><CATEGORY ...><rec_paper><read_chapter|read_word content=..
// total_score= fluency_score= integrity_score= accuracy_score=><sentence ..><word ../>..
package com.iflytek.cloud;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechEvaluator {

    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}']+");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private String mText;
    private EvaluatorListener mListener;
    private long mStartTime;
    private MediaRecorder mRecorder;
    private boolean mEvaluating;

    public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
        return new SpeechEvaluator();
    }

    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }

    public void startEvaluating(String text, String params, final EvaluatorListener listener) {
        mText = text;
        mListener = listener;
        mEvaluating = true;
        mStartTime = SystemClock.uptimeMillis();
        String path = mParams.get("ise_audio_path");
        if (path != null) {
            // The audio goes to the file the app named, though as AMR, not wav.
            new File(path).getParentFile().mkdirs();
            mRecorder = new MediaRecorder();
            try {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(path);
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                // No microphone or no permission: the reading is only timed.
                mRecorder.release();
                mRecorder = null;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
    }

    public boolean isEvaluating() {
        return mEvaluating;
    }

    public void stopEvaluating() {
        long duration = SystemClock.uptimeMillis() - mStartTime;
        stopRecording();
        final EvaluatorListener listener = mListener;
        final String result = WORD.matcher(mText).find() ? buildResult(mText, duration) : null;
        if (Setting.sShowLog) {
            Log.d("SpeechEvaluator", duration + " ms: " + result);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                if (result == null) {
                    listener.onError(new SpeechError(10109, "评测文本为空"));
                } else {
                    listener.onResult(new EvaluatorResult(result), true);
                }
            }
        });
    }

    public void destroy() {
        stopRecording();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void stopRecording() {
        mEvaluating = false;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio arrived; the file is left empty.
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Scores on a 0-5 scale. A plausible reading takes 0.6 s plus 0.4 s a word; a reading of
     * length ratio r of that covers about r of the words (integrity), is fluent at 5 from r = 1 to
     * 2, less below and above (fluency); each covered word scores (fluency + 5) / 2 and the rest 0
     * (accuracy is their mean). Total = 0.6 accuracy + 0.2 fluency + 0.2 integrity. E.g. one word
     * read for 1 s scores 5.0, for 0.6 s 4.0, for 0.2 s 0.2.
     */
    private String buildResult(String text, long duration) {
        String category = mParams.containsKey("category") ? mParams.get("category") : "read_sentence";
        boolean word = "read_word".equals(category);
        String[] sentences = word ? new String[]{text} : text.trim().split("(?<=[.!?;])\\s+|\\s*\\n\\s*");
        int words = 0;
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            words++;
        }
        float ratio = duration / (600f + 400f * words);
        int read = Math.min(words, Math.round(words * ratio));
        float fluency = ratio <= 1 ? 5 * ratio : ratio <= 2 ? 5 : Math.max(0, 7 - ratio);
        float wordScore = (fluency + 5) / 2;
        float integrity = 5f * read / words;
        float accuracy = wordScore * read / words;
        float total = 0.6f * accuracy + 0.2f * fluency + 0.2f * integrity;
        StringBuilder body = new StringBuilder();
        int index = 0;
        for (String sentence : sentences) {
            StringBuilder wordXml = new StringBuilder();
            float sum = 0;
            int count = 0;
            m = WORD.matcher(sentence);
            while (m.find()) {
                float score = index++ < read ? wordScore : 0;
                sum += score;
                count++;
                wordXml.append("<word content=\"").append(escape(m.group())).append("\" total_score=\"")
                        .append(format(score)).append("\"/>");
            }
            body.append("<sentence content=\"").append(escape(sentence)).append("\" total_score=\"")
                    .append(format(count == 0 ? 0 : sum / count)).append("\">").append(wordXml).append("</sentence>");
        }
        String paper = word ? "read_word" : "read_chapter";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><" + category
                + " lan=\"en\" type=\"study\" version=\"1.0\"><rec_paper><" + paper + " content=\"" + escape(text)
                + "\" total_score=\"" + format(total) + "\" fluency_score=\"" + format(fluency)
                + "\" integrity_score=\"" + format(integrity) + "\" accuracy_score=\"" + format(accuracy) + "\" >"
                + body + "</" + paper + "></rec_paper></" + category + "></xml_result>";
    }

    private static String format(float score) {
        return String.format(Locale.US, "%.1f", score);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
