/*
 * Shows one word's pronunciation, examples and meaning, plus an optional meaning image, and plays
 * the word's audio as soon as the view is set up. setWordInfo must be called before the view is
 * initialised, because initViewOnce reads attachWord then. Audio uses a lazily created MediaPlayer
 * that is prepared asynchronously. Once prepared it starts and a Handler cycles the speaker icon
 * every 200 ms. On completion the animation stops and the player is released and nulled, so
 * tapping the speaker creates a fresh player.
 */
package cn.j0.yijiao.ui.fragment;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.activity.task.JalviLioActivity;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

/**
 * 词语详情
 */
@ContentView(R.layout.fragment_word)
public class WordDetailFragment extends BaseFragment{
	/**
	 * 视频封面
	 */
	@ViewInject(R.id.imgViewCover)
	private ImageView imgViewCover;
	/**
	 * 词语内容
	 */
	@ViewInject(R.id.txtContent)
	private TextView txtContent;
	/**
	 * 词语视频布局
	 */
    @ViewInject(R.id.rlytMicrocourses)
	private RelativeLayout rlytMicrocourses;
    /**
     * 播放按钮
     */
    @ViewInject(R.id.imgViewPlay)
    private ImageView imgViewPlay;
    
	/**
	 * Built in initViewOnce and used only for the cover image in initMicrocourses.
	 */
	private DisplayImageOptions options;

	/**
	 * Line break placed between examples and meaning in the HTML shown in txtContent.
	 */
	private final String BR = "<br/>";

    /**
     * Null when idle. playSound creates it, and the completion listener releases it and sets it
     * back to null.
     */
    private MediaPlayer audioPlayer;
    /**
     * 词语含义图片
     */
    @ViewInject(R.id.imgViewMean)
    private ImageView imgViewMean;
    private AttachWord attachWord;
    private String audioURL;

    // 词语读音
    @ViewInject(R.id.pronounce)
    private TextView wordPronounceView;

    // 播放
    @ViewInject(R.id.playaudio)
    private ImageView wordAudioImgView;

    private Handler audioAnimationHandler;
    private Runnable audioAnimationRunnable;
    /**
     * Current speaker frame, cycling 1, 2, 3. The completion listener resets it to 1.
     */
    private int speakerFrame = 1;

	@Override
	protected void initViewOnce(View view) {
		// 加载图片的相关设置
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
        initData();
		initView();
	}

	@Override
	protected void initViewAlways(View view) {

	}

    /**
     * Must be called before the view is initialised; a null word leaves the pronunciation, content
     * and audio empty.
     */
    public void setWordInfo(AttachWord attachWord) {
        this.attachWord = attachWord;
    }

    /**
     * Hands the word's name to the callback synchronously; it requires a non-null word set through
     * setWordInfo.
     */
    public void getContent(CallBack callback) {
        callback.getResult(attachWord.getName());
    }

    private void initData() {
        if (null != attachWord) {
            String pronounce = attachWord.getPhonogram();
            // Falls back to the word itself when there is no phonetic spelling.
            if (TextUtils.isEmpty(pronounce)) {
                pronounce = attachWord.getName();
            }
            wordPronounceView.setText(pronounce);

            audioURL = attachWord.getPron();
            // Audio starts automatically when the view is first set up.
            playSound();
        }
    }

    private void playSound() {
        // A null or empty URL plays nothing.
        if (!TextUtils.isEmpty(audioURL)) {
            if (null == audioPlayer) {
                audioPlayer = new MediaPlayer();
                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                audioPlayer.reset();
            }
            try {
                audioPlayer.setDataSource(audioURL);
                audioPlayer.prepareAsync();
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // The Handler posts to the looper of the thread running onPrepared.
                        audioAnimationHandler = new Handler();
                        audioAnimationRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Each tick shows the next image: frame 1 shows vedio_2, 2 shows
                                // vedio_3, and 3 shows vedio_1, so a full cycle takes 600 ms.
                                if (speakerFrame == 1) {
                                    wordAudioImgView.setImageResource(R.drawable.vedio_2);
                                    speakerFrame = 2;
                                } else if (speakerFrame == 2) {
                                    wordAudioImgView.setImageResource(R.drawable.vedio_3);
                                    speakerFrame = 3;
                                } else {
                                    wordAudioImgView.setImageResource(R.drawable.vedio_1);
                                    speakerFrame = 1;
                                }
                                // Reschedules itself every 200 ms until the completion listener
                                // removes it.
                                audioAnimationHandler.postDelayed(this, 200);
                            }
                        };
                        audioAnimationHandler.post(audioAnimationRunnable);
                    }
                });

                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (audioAnimationRunnable != null) {
                            audioAnimationHandler.removeCallbacks(audioAnimationRunnable);
                        }

                        // Resets to the idle frame, and speakerFrame is reset to 1 so the next playback
                        // starts the cycle from the beginning.
                        wordAudioImgView.setImageResource(R.drawable.vedio_2);
                        speakerFrame = 1;

                        // Releasing and nulling the player makes the next tap build a new one
                        // instead of reusing a released player.
                        audioPlayer.release();
                        audioPlayer = null;
                    }
                });
            } catch (IOException e) {
                // Failures in setting up playback are only logged; no sound plays and the icon
                // stays still.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * 初始化
	 */
	private void initView() {
        wordAudioImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps start playback only when there is no player or it is not playing, so taps
                // during playback are ignored.
                if (null == audioPlayer) {
                    playSound();
                } else if (!audioPlayer.isPlaying()){
                    playSound();
                }
            }
        });

        if (null != attachWord) {
            // 加载内容
            StringBuilder builder = new StringBuilder();
            // Builds examples, a line break and the meaning, then renders them as HTML.
            builder.append(attachWord.getExamples());
            builder.append(BR);
            builder.append(attachWord.getMeaning());
            txtContent.setText(Html.fromHtml(builder.toString()));

            //词语解释
            if (null != attachWord.getImages()
                    && !attachWord.getImages().isEmpty()) {
                // Strips every double-quote character from the images string before using it as
                // the URL. Loading uses the application context, with no animation and a center
                // crop.
                Glide.with(getActivity().getApplicationContext())
                        .load(attachWord.getImages().replaceAll("\"", "")).asBitmap()
                        .dontAnimate().centerCrop().into(imgViewMean);
            }
        }
	}

	/**
	 * 初始化微课周的内容
	 */
	private void initMicrocourses(final String video_url,final String cover_url) {
		// 图片封面
		ImageLoader.getInstance().displayImage(cover_url, imgViewCover,
				options);
		// 点击封面进入视频播放
        imgViewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover hides on tap and reappears 500 ms later while the video activity
                // opens.
                imgViewCover.setVisibility(View.GONE);
                imgViewCover.postDelayed(new Runnable() {
                    public void run() {
                        imgViewCover.setVisibility(View.VISIBLE);
                    }
                }, 500);

                Bundle bundle = new Bundle();
                // The video activity reads the URL under the key "videoUrl".
                bundle.putString("videoUrl", video_url);
                gotoActivity(JalviLioActivity.class, bundle);
            }
        });

	}

	/**
	 * 改变某字符颜色
	 */
	private String getColorStr(String needString,String colorString){
		// Wraps text in a font tag, e.g. ("a", "#FF0000") gives <font color="#FF0000">a</font>.
		final String SPAN_START = "<font color=\"" + colorString + "\">";
		final String SPAN_END = "</font>";
		return SPAN_START + needString + SPAN_END;
	}

	/**
	 * 改变某字符颜色后的新字符串(替换)
	 * @param result 源字符串
	 * @param needReplaceStr 被替换的字符串
	 * @param replaceStr 替换的字符串
	 */
	private String getNewStr(String result, String needReplaceStr,String replaceStr) {
		// needReplaceStr is used as a regular expression by replaceAll. A null or empty source
		// returns null.
		if (result != null && result.length() > 0) {
			return result.replaceAll(needReplaceStr, replaceStr);
		}
		return null;
	}

    /**
     * Receives the word's name from getContent.
     */
    public interface CallBack {
        void getResult(String result);
    }
}
