/*
 * Runs a spoken-answer exercise screen: it walks through the sentences of each AttachSpoken
 * exercise in order, plays each sentence's model audio, records the learner's answer to an MP3
 * file, and uploads recordings either one at a time or all at once at the end, depending on the
 * task's submit type. Position is held in examIndex and the one-based sentenceIndex, which
 * updateSentence advances and most lookups read as sentenceIndex - 1. The click handler, the
 * message handler and the two MediaPlayer fields share state: each player is created lazily, then
 * released and nulled on completion or when moving on, so the next play builds a fresh one. isLast
 * chooses between advancing and the final submission; onBackPressed and reminderComplete both fire
 * a completion event and then finish.
 */
package cn.j0.yijiao.ui.activity.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.AttachSpoken;
import cn.j0.yijiao.dao.bean.task.ReadResult;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.MediaPlayFragment;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;
import cn.j0.yijiao.utils.PermissionHelper;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.ToastUtil;
import cn.j0.yijiao.utils.showpicture.BigPhotoActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.naman14.androidlame.SimpleMP3Recorder;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_free_listening)
public class FreeListeningActivity extends BaseActivity {
	private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.sentence)
	private TextView sentenceView;

	@ViewInject(R.id.txt_hint)
	private TextView hintView;
	@ViewInject(R.id.next)
	private ImageView next;
	private Menu menu;
	/**
	 * Path of the recording for the current sentence. Set when recording starts, or by isNext from
	 * a stored result; isLast moves it into mp3Files and sets it back to null so the next sentence
	 * starts with nothing to play back.
	 */
	private String currentMp3File;

	@ViewInject(R.id.progress_pv_circular)
	private ProgressView progressView;
	private SimpleMP3Recorder mp3Recorder;
	@ViewInject(R.id.start_reading)
	private ImageView startReading;
	@ViewInject(R.id.playback)
	private ImageView playback;
	@ViewInject(R.id.imgVedio)
	private ImageView imgVedio;

	/**
	 * 语音合成对象
	 */
	private SpeechSynthesizer mTts;
	/**
	 * 默认发音人
	 */
	private final String voicer = "henry";
	/**
	 * 音频播放
	 */
	private MediaPlayer mediaPlayerModelTone, mediaPlayerSoundRecording;
	/**
	 * 页面暂停时是否暂停了播放
	 */
	private boolean isPaused = false;

	/**
	 * Gates the model-tone icon animation: the animation runnable changes frames only while this
	 * is true. It is set when model tone starts or resumes and cleared on pause, on completion and
	 * when recording starts.
	 */
	private boolean isPost = false;
	@ViewInject(R.id.progress_mediaplayer)
	private ProgressView progress_mediaplayer;
	/**
	 * Filled in postOnCreate with the text of every sub-exam, in exercise order.
	 */
	private List<String> sentences = new ArrayList<>();

	/**
	 * 是否正在录音
	 */
	private boolean isSpeechAndScoreing = false;

	/**
	 * 最低显示成绩
	 */
	private double lowestScore;
	private PermissionHelper permissionHelper;
	private Task task;
	/**
	 * Zero-based index into attachSpokens.
	 */
	int examIndex = 0;
	/**
	 * One-based position inside the current exercise's sub-exam list. It stays 0 until initView's
	 * first updateSentence(1) call raises it to 1, so any lookup with sentenceIndex - 1 must come
	 * after that call.
	 */
	private int sentenceIndex = 0;
	private List<AttachSpoken> attachSpokens;
	/**
	 * True while the current exercise's own media (fragment or first model tone) has not yet been
	 * started. It starts true so the first exercise is set up, and updateSentence sets it again
	 * when it wraps to the next exercise.
	 */
	boolean changeExercise = true;
	@ViewInject(R.id.task_images)
	RecyclerView taskImages;
	@ViewInject(R.id.tv_index)
	private TextView tv_index;
	@ViewInject(R.id.tv_total_index)
	private TextView tv_total_index;
	private BaseQuickAdapter<AttachSpoken.SubExamListBean.ImagesBean> adapter;
	/**
	 * Recordings collected across sentences by isLast; with submit type 0 they are uploaded
	 * together once the last sentence is done.
	 */
	List<String> mp3Files = new ArrayList<>();

	@ViewInject(R.id.fl_media_container)
	private FrameLayout fl_media_container;


	/**
	 * Packs the task, the exercise list and the lowest score into the intent extras that
	 * postOnCreate reads back. The list is cast to Serializable, so the caller must pass a List
	 * implementation that is serializable, such as ArrayList, or the cast throws.
	 */
	public static void launch(Activity from, Task task, List<AttachSpoken> attachSpokens, double lowestScore) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY_TASK, task);
		bundle.putSerializable("ATTACHSPOKENS", (Serializable) attachSpokens);
		bundle.putDouble("LOWESTSCORE", lowestScore);
		Intent intent = new Intent(from, FreeListeningActivity.class);
		intent.putExtras(bundle);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
	}

	@Override
	protected void preOnCreate() {
		// The synthesizer lives as long as the activity; onDestroy stops and destroys it.
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
	}

	@Override
	protected void postOnCreate(Bundle savedInstanceState) {
		task = (Task) getIntent().getSerializableExtra(BUNDLE_KEY_TASK);
		attachSpokens = (List<AttachSpoken>) getIntent().getSerializableExtra("ATTACHSPOKENS");
		// Falls back to -1 when the caller did not supply a lowest score.
		lowestScore = getIntent().getDoubleExtra("LOWESTSCORE", -1);

		// attachSpokens must be non-null here, and each exercise must have a non-null sub-exam
		// list, or this loop throws.
		for (AttachSpoken attachSpoken : attachSpokens) {
			for (AttachSpoken.SubExamListBean subExam : attachSpoken.getSubExamList()) {
				sentences.add(subExam.getText());
			}
		}
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_one_text, menu);
		// The one menu item gets the submit title but stays hidden, and its case in
		// onOptionsItemSelected takes no action.
		menu.getItem(0).setTitle(R.string.submit);
		this.menu.getItem(0).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's home arrow goes through onBackPressed, so the exit confirmation dialog
			// appears instead of closing at once.
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_menu:
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only players that onPause actually paused are restarted, which isPaused records; isPost
		// is set again so the model-tone animation continues.
		if (mediaPlayerModelTone != null && isPaused) {
			mediaPlayerModelTone.start();
			isPost = true;
		}

		if (mediaPlayerSoundRecording != null && isPaused) {
			mediaPlayerSoundRecording.start();
		}
		isPaused = false;

		//录音权限
		permissionHelper = new PermissionHelper(this);
		boolean hasPermission = permissionHelper.checkPermission(Manifest.permission.RECORD_AUDIO);
		if (!hasPermission) {
			permissionHelper.setMessage("“学习助手”需要“录音权限”才能正常录音。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击“后退”按钮，即可返回程序。");
			permissionHelper.permissionsCheck(Manifest.permission.RECORD_AUDIO, 0);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each playing player is paused and the icon reset to its still frame; isPaused tells
		// onResume to restart playback later.
		if (mediaPlayerModelTone != null && mediaPlayerModelTone.isPlaying()) {
			mediaPlayerModelTone.pause();
			imgVedio.setImageResource(R.drawable.vedio_3);
			isPaused = true;
			isPost = false;
		}
		if (mediaPlayerSoundRecording != null && mediaPlayerSoundRecording.isPlaying()) {
			mediaPlayerSoundRecording.pause();
			imgVedio.setImageResource(R.drawable.vedio_3);
			isPaused = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 0:
				// Only a grant closes the missing-permission dialog; a denial leaves it shown.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionHelper.dismissMissingPerssionDialog();
			 	}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTts != null) {
			mTts.stopSpeaking();
			mTts.destroy();
			mTts = null;
		}
		// A recording still running when the screen closes is stopped, so the microphone is freed.
		if (mp3Recorder != null) {
			mp3Recorder.stop();
			mp3Recorder = null;
		}

		// Players are released before the fields are nulled so their native resources are freed.
		if (mediaPlayerModelTone != null) {
			mediaPlayerModelTone.release();
			mediaPlayerModelTone = null;
		}
		if (mediaPlayerSoundRecording != null) {
			mediaPlayerSoundRecording.release();
			mediaPlayerSoundRecording = null;
		}
		// The animation runnable reschedules itself every 300 ms, so it must be removed here or it
		// keeps posting after the screen is gone.
		if (audioAnimationRunnable != null) {
			audioAnimationHandler.removeCallbacks(audioAnimationRunnable);
		}
		progress_mediaplayer = null;
		progressView = null;
	}

	/**
	 * Toggles speech of the current sentence through the synthesizer: it stops speech that is
	 * running, otherwise speaks the text with the parameters set by setTtsParams. It does nothing
	 * while a recording is in progress.
	 */
	private void startReading() {
		if (isSpeechAndScoreing) {
			return;
		}
		String sentenceText = attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getText();
		setTtsParams();
		if (mTts.isSpeaking()) {
			mTts.stopSpeaking();
			startReading.setVisibility(View.VISIBLE);
		} else {
			mTts.startSpeaking(sentenceText, mTtsListener);
		}
	}

	/**
	 * Handles the four buttons. Each media branch first pauses whatever else is sounding, so the
	 * model tone, the recording playback and speech never play over one another.
	 */
	@OnClick({R.id.imgVedio, R.id.start_reading, R.id.playback, R.id.next})
	public void click(View view) {
		switch (view.getId()) {
			//录音播放控制
			case R.id.playback:
				// Playback: speech and model tone are stopped first; an existing recording player
				// is toggled between pause and play, otherwise message 1 builds a new player for
				// currentMp3File.
				if (mTts.isSpeaking()) {
					mTts.stopSpeaking();
				}
				if (mediaPlayerModelTone != null && mediaPlayerModelTone.isPlaying()) {
					mediaPlayerModelTone.pause();
					imgVedio.setImageResource(R.drawable.vedio_3);
					isPost = false;
				}
				if (mediaPlayerSoundRecording != null) {
					if (mediaPlayerSoundRecording.isPlaying()) {
						mediaPlayerSoundRecording.pause();
						playback.setImageResource(R.drawable.ic_reading_playback);
					} else {
						mediaPlayerSoundRecording.start();
						playback.setImageResource(R.drawable.ic_reading_playback_stop);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
				break;
			//音频播放控制
			case R.id.imgVedio:
				//播放模版音前先暂停录音回放
				if (mediaPlayerSoundRecording != null && mediaPlayerSoundRecording.isPlaying()) {
					mediaPlayerSoundRecording.pause();
					playback.setImageResource(R.drawable.ic_reading_playback);
				}
				if (mediaPlayerModelTone != null) {
					if (mediaPlayerModelTone.isPlaying()) {
						mediaPlayerModelTone.pause();
						imgVedio.setImageResource(R.drawable.vedio_3);
						isPost = false;
					} else {
						mediaPlayerModelTone.start();
						isPost = true;
					}
				} else {
					handler.sendEmptyMessage(0);
				}
				break;
			//下一题
			case R.id.next:
				// Next: both players are released and nulled so the next sentence starts with
				// fresh ones; isLast then either advances or finishes the task.
				if (mTts != null) {
					mTts.pauseSpeaking();
				}
				if (mediaPlayerModelTone != null) {
					if (mediaPlayerModelTone.isPlaying()) {
						mediaPlayerModelTone.pause();
					}
					mediaPlayerModelTone.release();
					mediaPlayerModelTone = null;
				}
				if (mediaPlayerSoundRecording != null) {
					if (mediaPlayerSoundRecording.isPlaying()) {
						mediaPlayerSoundRecording.pause();
					}
					mediaPlayerSoundRecording.release();
					mediaPlayerSoundRecording = null;
				}
				playback.setVisibility(View.GONE);
				isLast();
				break;
			// 开始/结束录音
			case R.id.start_reading:
				// A null recorder means no recording is running, so this branch starts one and the
				// else branch stops it. The file name comes from the sentence's input id, so
				// recording the same sentence again overwrites the earlier file.
				if (mp3Recorder == null) {
					currentMp3File = getMp3DataFilePath();
					File file = new File(currentMp3File);
					if (!file.exists()) {
						// The parent folder may not exist on first use; mkdirs creates the whole
						// path before the recorder opens the file.
						file.getParentFile().mkdirs();
					}
					mp3Recorder = new SimpleMP3Recorder(currentMp3File);
					mp3Recorder.start();
					// While recording, playback, next and the model-tone button are hidden and
					// both players released, so nothing can play into the microphone or be skipped
					// mid-recording.
					playback.setVisibility(View.GONE);
					isSpeechAndScoreing = true;
					hintView.setText(R.string.click_finish_to_read);
					next.setVisibility(View.GONE);

					if (mTts != null && mTts.isSpeaking()) {
						mTts.stopSpeaking();
					}
					if (mediaPlayerModelTone != null) {
						if (mediaPlayerModelTone.isPlaying()) {
							mediaPlayerModelTone.pause();
						}
						mediaPlayerModelTone.release();
						mediaPlayerModelTone = null;
					}
					if (mediaPlayerSoundRecording != null) {
						if (mediaPlayerSoundRecording.isPlaying()) {
							mediaPlayerSoundRecording.pause();
						}
						mediaPlayerSoundRecording.release();
						mediaPlayerSoundRecording = null;
					}
					imgVedio.setVisibility(View.GONE);

					isPost = false;
					if (progressView != null) {
						progressView.stop();
					}
					if (progress_mediaplayer != null) {
						progress_mediaplayer.stop();
					}
					startReading.setImageResource(R.drawable.icon_read_word_record_pressed);
				} else {
					// Stopping writes the recording. With submit type 1 the single file is
					// uploaded right away with choose 0, which keeps the file and only shows a
					// toast.
					mp3Recorder.stop();
					mp3Recorder = null;
					imgVedio.setVisibility(View.VISIBLE);//录音结束播放音频按钮打开
					hintView.setText(R.string.click_start_read);
					startReading.setImageResource(R.drawable.icon_read_word_record_default);
					if (task.getSubmitType() == 1) {
						List<File> files = new ArrayList<>();
						if (currentMp3File != null) {
							files.add(new File(currentMp3File));
							submitReadTask(files, 0);
						}
					}
					// choose 0 refreshes the buttons without advancing; because the recorder is
					// now null and currentMp3File is set, isNext returns true and the playback and
					// next buttons appear.
					updateSentence(0);
				}
				break;
		}
	}

	/**
	 * 显示录音加载动画
	 */
	private void showLoading(boolean open) {
		if (open) {
			startReading.setVisibility(View.GONE);
			progressView.start();
		} else {
			startReading.setVisibility(View.VISIBLE);
			progressView.stop();
		}
	}


	/**
	 * Sets the toolbar, shows the first sentence, and builds the image grid only when that first
	 * sentence is of type 37. Otherwise adapter stays null and updateSentence never shows images,
	 * even for later sentences of that type.
	 */
	private void initView() {
		updateReadingProgress();
		updateSentence(1);
		if (attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getType() == 37) {
			taskImages.setLayoutManager(new GridLayoutManager(this, 2));
			List<AttachSpoken.SubExamListBean.ImagesBean> images = attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getImages();
			adapter = new BaseQuickAdapter<AttachSpoken.SubExamListBean.ImagesBean>(R.layout.item_freeliening_image, images) {
				@Override
				protected void convert(BaseViewHolder baseViewHolder, AttachSpoken.SubExamListBean.ImagesBean imagesBean) {
					ImageView img = baseViewHolder.getView(R.id.img);
					TextView name = baseViewHolder.getView(R.id.img_Name);
					// The relative image path is joined to the server's base address.
					ImageLoadUtil.load(FreeListeningActivity.this,"https://app.sample-school.example"+imagesBean.getImageUrl(),img);
					name.setText(imagesBean.getTitle());
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping an image opens the photo viewer over all images of the
							// current sentence, starting at the tapped position.
							ArrayList<String> imgs = new ArrayList<>();
							for (AttachSpoken.SubExamListBean.ImagesBean img: attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getImages()) {
								imgs.add("https://app.sample-school.example"+img.getImageUrl());
							}
							BigPhotoActivity.showBigPhotoActivity(FreeListeningActivity.this, imgs, true,baseViewHolder.getLayoutPosition());
						}
					});
				}
			};
			taskImages.setAdapter(adapter);
		}
	}

	/**
	 * 设置标题栏
	 */
	private void updateReadingProgress() {
		setAppSupportActionBar(toolbar, "朗读");
	}

	/**
	 * With choose != 0 it advances one sentence; with 0 it only refreshes. For example, an
	 * exercise with 3 sub-exams and sentenceIndex 3 wraps: examIndex grows by one, the text of
	 * sub-exam 0 is shown and sentenceIndex becomes 1. With sentenceIndex 1 it shows sub-exam 1
	 * and becomes 2. The first call from initView, at sentenceIndex 0, shows sub-exam 0 and
	 * becomes 1.
	 */
	private void updateSentence(int choose) {
		imgVedio.setVisibility(View.VISIBLE);
		if (attachSpokens.isEmpty()) {
			return;
		}
		if (choose != 0) {
			// The wrap assumes a following exercise exists; isLast calls with choose 1 only when
			// the learner is not on the last sentence of the last exercise.
			if (sentenceIndex == attachSpokens.get(examIndex).getSubExamList().size()) {
				examIndex++;
				tv_index.setText((examIndex + 1) + "");
				sentenceView.setText(attachSpokens.get(examIndex).getSubExamList().get(0).getText());
				sentenceIndex = 1;
				changeExercise = true;
			} else {
				sentenceView.setText(attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex).getText());
				sentenceIndex++;
				tv_index.setText((examIndex + 1) + "");
			}
		}
		// The sentence's audio URL must be non-null; an empty one hides the model-tone button.
		if (attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getAudioUrl().isEmpty()) {
			imgVedio.setVisibility(View.GONE);
		}
		// Playback and next are offered only once the sentence has an answer, either a stored
		// result or a finished recording.
		if (isNext()) {
			playback.setImageResource(R.drawable.ic_reading_playback);
			playback.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
		} else {
			next.setVisibility(View.GONE);
			playback.setVisibility(View.GONE);
		}

		// The total label names the exercise type; types outside 37 to 41 leave the earlier text
		// in place.
		if (attachSpokens.get(examIndex).getType() == 37) {
			tv_total_index.setText("/ " + attachSpokens.size() + " 看图说话");
		} else if (attachSpokens.get(examIndex).getType() == 38) {
			tv_total_index.setText("/ " + attachSpokens.size() + " 快速应答");
		} else if (attachSpokens.get(examIndex).getType() == 39) {
			tv_total_index.setText("/ " + attachSpokens.size() + " 情景提问");
		} else if (attachSpokens.get(examIndex).getType() == 40) {
			tv_total_index.setText("/ " + attachSpokens.size() + " 听后回答");
		} else if (attachSpokens.get(examIndex).getType() == 41) {
			tv_total_index.setText("/ " + attachSpokens.size() + " 课题陈述");
		}

		if (adapter != null) {
			adapter.setNewData(attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getImages());
			adapter.notifyDataSetChanged();
		}

		//切换题目，播放音频
		if (changeExercise) {
			// The previous exercise's media fragment, if still shown, is popped so its media stops.
			getSupportFragmentManager().popBackStack();
			if (attachSpokens.get(examIndex).getAudioUrl().isEmpty() && attachSpokens.get(examIndex).getVideoUrl().isEmpty()) {
				fl_media_container.setVisibility(View.GONE);
				//播放模版问题
				handler.sendEmptyMessage(0);
			} else {
				fl_media_container.setVisibility(View.VISIBLE);
				MediaPlayFragment mediaPlayFragment = new MediaPlayFragment();
				Bundle bundle = new Bundle();
				bundle.putString("audioUrl", attachSpokens.get(examIndex).getAudioUrl());
				bundle.putString("videoUrl", attachSpokens.get(examIndex).getVideoUrl());
				mediaPlayFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.fl_media_container, mediaPlayFragment).addToBackStack(null).commit();
			}
			changeExercise = false;
		} else {
			if (choose == 1) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 获取语音文件目录
	 */
	private String getMp3DataFilePath() {
		// One MP3 per sentence input id, under the app's temporary task folder.
		return SDCardUtil.getInstance(this).path("/J0/Task/Tmp/" + attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getInputId() + ".mp3");
	}


	/**
	 * tts设置tts参数
	 */
	private void setTtsParams() {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数// 设置使用云端引擎
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);

		// 设置发音人
		mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);

		// 设置合成语速
		mTts.setParameter(SpeechConstant.SPEED, 50 + "");

		// 设置合成音调
		mTts.setParameter(SpeechConstant.PITCH, 50 + "");

		// 设置合成音量
		mTts.setParameter(SpeechConstant.VOLUME, 50 + "");

		// 设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, AudioManager.STREAM_MUSIC + "");
		// 设置播放合成音频打断音乐播放
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

		// 设置音频保存格式和路径
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// A time-stamped name gives each synthesis run its own WAV file instead of overwriting the
		// last one.
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, SDCardUtil.getInstance(this).path("/J0/Task/Tmp/" + System.currentTimeMillis() + ".wav"));
	}

	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		// Called when synthesis ends; the record button is shown again and any error's text
		// appears as a toast.
		@Override
		public void onCompleted(SpeechError error) {
			startReading.setVisibility(View.VISIBLE);
			if (error != null) {
				showToastText(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * what 1 plays the learner's recording and what 0 plays the sentence's model tone. Both first
	 * remove the animation runnable, so at most one copy of it stays scheduled.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 播放录音
				case 1:
					if (audioAnimationRunnable != null) {
						audioAnimationHandler.removeCallbacks(audioAnimationRunnable);
					}
					String soundUrl = currentMp3File;
					fl_media_container.setVisibility(View.GONE);
					if (!soundUrl.isEmpty()) {
						AppLog.e(soundUrl);
						playSoundRecordingAudio(soundUrl);
					}
					break;
				// 播放模版音
				case 0:
					if (audioAnimationRunnable != null) {
						audioAnimationHandler.removeCallbacks(audioAnimationRunnable);
					}
					String audioUrl = attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getAudioUrl();
					fl_media_container.setVisibility(View.GONE);
					if (!audioUrl.isEmpty()) {
						AppLog.e(audioUrl);
						playModelToneAudio("https://app.sample-school.example" + audioUrl);
					}
					break;
			}
		}
	};

	/**
	 * 播放录音
	 *
	 * @param audioURL
	 */
	private void playSoundRecordingAudio(String audioURL) {
		if (!TextUtils.isEmpty(audioURL)) {
			if (mediaPlayerSoundRecording == null) {
				mediaPlayerSoundRecording = new MediaPlayer();
			}
			// 设置播放音频流类型
			mediaPlayerSoundRecording.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// mediaPlayer重置，使其出于刚开始被创建的状态
			mediaPlayerSoundRecording.reset();
			try {
				// 指定音频文件的路径
				mediaPlayerSoundRecording.setDataSource(audioURL);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 通过异步的方式装载媒体资源
			mediaPlayerSoundRecording.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// 装载完毕回调
					mp.start();
					playback.setImageResource(R.drawable.ic_reading_playback_stop);
				}
			});
			mediaPlayerSoundRecording.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// 音频播放完毕时的回调
					playback.setImageResource(R.drawable.ic_reading_playback);
					// 播放录音结束后释放播放器资源
					mediaPlayerSoundRecording.release(); //释放掉播放器
					mediaPlayerSoundRecording = null; //下次播放时重新创建
				}
			});

			try {
				// 异步准备(这个方法会立刻返回，并不代表音频已经准备好了)
				mediaPlayerSoundRecording.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 播放模板音
	 *
	 * @param audioURL
	 */
	private void playModelToneAudio(String audioURL) {
		if (!TextUtils.isEmpty(audioURL)) {
			if (mediaPlayerModelTone == null) {
				mediaPlayerModelTone = new MediaPlayer();
			}
			// 设置播放音频流类型
			mediaPlayerModelTone.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// mediaPlayer重置，使其出于刚开始被创建的状态
			mediaPlayerModelTone.reset();
			try {
				// 指定音频文件的路径
				mediaPlayerModelTone.setDataSource(audioURL);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// 通过异步的方式装载媒体资源
			mediaPlayerModelTone.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// 装载完毕回调
					mp.start();
					progress_mediaplayer.stop();
					imgVedio.setEnabled(true);
					// 音频控制
					audioAnimationHandler = new Handler();
					audioAnimationRunnable = new Runnable() {
						@Override
						public void run() {
							if (isPost) {
								//音频控制
								if (animationFrame == 1) {
									imgVedio.setImageResource(R.drawable.vedio_2);
									animationFrame = 2;
								} else if (animationFrame == 2) {
									imgVedio.setImageResource(R.drawable.vedio_3);
									animationFrame = 3;
								} else {
									imgVedio.setImageResource(R.drawable.vedio_1);
									animationFrame = 1;
								}
							}
							audioAnimationHandler.postDelayed(this, audioAnimationRefreshPeriod);
						}
					};
					audioAnimationHandler.post(audioAnimationRunnable);
				}
			});
			mediaPlayerModelTone.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// 音频播放完毕时的回调
					if (audioAnimationRunnable != null) {
						// Completion stops the animation, resets the frame counter so the next
						// play starts from vedio_2, and releases the player.
						audioAnimationHandler.removeCallbacks(audioAnimationRunnable);
					}
					imgVedio.setImageResource(R.drawable.vedio_3);
					animationFrame = 1;
					mediaPlayerModelTone.release(); //释放掉播放器
					mediaPlayerModelTone = null; //下次播放时重新创建
					isPost = false; //播放结束，停止动画
				}
			});
			isPost = true; //播放音频，启动动画
			// 异步准备(这个方法会立刻返回，并不代表音频已经准备好了)
			mediaPlayerModelTone.prepareAsync();
			progress_mediaplayer.start();
			imgVedio.setEnabled(false);
		}
	}


	/**
	 * 播放动画变量
	 */
	private int animationFrame = 1;
	private Handler audioAnimationHandler;
	private Runnable audioAnimationRunnable;

	// 音频播放动画频率
	private static final int audioAnimationRefreshPeriod = 300;
	@Override
	public void onBackPressed() {
		// Both branches ask for confirmation and differ only in the message, which depends on the
		// submit type. Confirming fires the completion event with the task and finishes, even if
		// nothing has been submitted; the negative button does nothing.
		if (task.getSubmitType() == 0) {
			new MaterialDialog.Builder(this)
					.titleGravity(GravityEnum.CENTER)
					.title("退出测试提醒")
					.contentGravity(GravityEnum.CENTER)
					.content("非逐题提交模式,清除当前测试进度。\n确认要结束当前的测试吗？")
					.negativeText("再做做看")
					.positiveText("结束")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							BaseApplication.getInstance().getKvo().fire("SubmitFreelisteningReadTaskSuccess", task);
							finish();
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

						}
					}).show();
		} else {
			new MaterialDialog.Builder(this)
					.titleGravity(GravityEnum.CENTER)
					.title("退出测试提醒")
					.contentGravity(GravityEnum.CENTER)
					.content("逐题提交模式,已记录当前测试进度。\n确定要结束当前测试吗？")
					.negativeText("再做做看")
					.positiveText("结束")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							BaseApplication.getInstance().getKvo().fire("SubmitFreelisteningReadTaskSuccess", task);
							finish();
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

						}
					}).show();
		}
	}

	/**
	 * 提交自由训练
	 */
	public void submitReadTask(final List<File> files, final int choose) {
		showLoadingDialog();
		List<ReadResult> results = new ArrayList<>();
		GroupApi.getInstance().submitYiJiaoReadTest(new Gson().toJson(results), files, task.getTaskId(), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(FreeListeningActivity.this) {
			@Override
			public void success(JSONObject response) {
				AppLog.e(response.toString());
				closeLoadingDialog();
				int status = response.getInteger("status");
				switch (status) {
					case AppConstant.RESPONSE_STATUS_SUCCESS:
						// Uploaded recordings are deleted only after a 200 status, and only with the
						// final batch: a single recording stays for the playback button.
						for (int i = 0; choose == 1 && i < files.size(); i++) {
							FileUtil.deleteFileSafe(files.get(i));
						}
						if (choose == 1) {
							reminderComplete();
						} else {
							ToastUtil.Show(FreeListeningActivity.this, getString(R.string.submitsuccess));
						}
						break;
					default:
						showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
						//上传服务器，异常捕捉
						GroupApi.getInstance().uploadCrashMessage(FreeListeningActivity.this, response.toString(), new FastJsonCallback(FreeListeningActivity.this) {
							@Override
							public void success(JSONObject response) {
								super.success(response);
							}

							@Override
							public void error(Throwable error) {
								super.error(error);
							}
						});
						break;
				}

			}

			@Override
			public void error(Throwable error) {
				closeLoadingDialog();
				showToastText(AppUtil.getResponseErrorMessage(error));
				//上传服务器，异常捕捉
				GroupApi.getInstance().uploadCrashMessage(FreeListeningActivity.this, error.getMessage(), new FastJsonCallback(FreeListeningActivity.this) {
					@Override
					public void success(JSONObject response) {
						super.success(response);
					}

					@Override
					public void error(Throwable error) {
						super.error(error);
					}
				});
			}
		});
	}

	/**
	 * With submit type 1 and a stored result, the result's file path becomes currentMp3File so
	 * playback plays the earlier answer. Otherwise an answer exists only when no recording is
	 * running and a recording path is set.
	 */
	private boolean isNext() {
		boolean next;
		if (task.getSubmitType() == 1 && attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getResult() != null) {
			currentMp3File = attachSpokens.get(examIndex).getSubExamList().get(sentenceIndex - 1).getResult().getFilePath();
			next = true;
		} else {
			next = (mp3Recorder == null && currentMp3File != null);
		}
		return next;
	}

	/**
	 * 判断题目是否到了最后
	 */
	private void isLast() {
		if (currentMp3File != null) {
			mp3Files.add(currentMp3File);
		}
		currentMp3File = null;
		//检查进度
		if (examIndex == attachSpokens.size() - 1 && sentenceIndex == attachSpokens.get(examIndex).getSubExamList().size()) {
			if (task.getSubmitType() == 0) {
				List<File> files = new ArrayList<>();
				for (String f : mp3Files) {
					files.add(new File(f));
				}
				submitReadTask(files, 1);
			} else {
				reminderComplete();
			}
		} else {
			showLoading(false);
			startReading.setImageResource(R.drawable.icon_read_word_record_default);
			startReading.setVisibility(View.VISIBLE);
			isSpeechAndScoreing = false;
			updateSentence(1);
		}
	}

	/**
	 * The dialog cannot be cancelled, so only confirming closes it; that fires the completion
	 * event with the task and finishes the activity.
	 */
	private void reminderComplete() {
		new MaterialDialog.Builder(this)
				.titleGravity(GravityEnum.CENTER)
				.title("提交提醒")
				.content("作业已经提交完成，请等待老师批阅")
				.positiveText("确认")
				.cancelable(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						BaseApplication.getInstance().getKvo().fire("SubmitFreelisteningReadTaskSuccess", task);
						finish();
					}
				})
				.show();
	}
}
