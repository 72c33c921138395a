/*
 * Models one resource record (a document, a micro-course or a task attachment) that is parsed from
 * fastjson arrays, and also opens that resource on screen. Each of the three static parsers reads
 * its own key set, and only the attachment parser also builds an exam list. infoDoc chooses a
 * route from the file extension. Audio plays in a dialog, micro-courses and images go to other
 * activities, and office, PDF and text files are fetched to a local path by downloadAttachment and
 * then handed to an external viewer through an Intent. The playback dialog, its SeekBar, its
 * control icon, the AudioPlayer and the seek target are kept in fields, so each new audio window
 * overwrites the ones from the previous window. Only the data fields listed in writeToParcel go
 * through a Parcel.
 */
package cn.j0.yijiao.dao.bean.resource;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.ExamInNormal;
import cn.j0.yijiao.ui.AudioPlayer;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.ui.activity.task.JalviLioActivity;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.UIUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rey.material.app.Dialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Attachment implements Parcelable {
    private String coverUrl;
    private String createTime;
    private String docId;
    private String extendName;
    private String fileId;
    private String id;
    private String name;
    /**
     * Parsed with getIntValue, so a missing "size" key becomes 0.
     */
    private int size;
    /**
     * Filled from "duration" for micro-courses and from "metaDuration" for attachments; document
     * parsing leaves it at 0.
     */
    private int duration;
    private String url;
    /**
     * Raw "type" string from attachment JSON, kept apart from the int type below.
     */
    private String attachType;

    /**
     * Set to ITEM_TYPE_DOC or ITEM_TYPE_MICRO_COURSE by those two parsers; getAttachsFromJsonArray
     * leaves it at 0 unless setType is called.
     */
    private int type;
    private ArrayList<ExamInNormal> exams;

    /**
     * When non-empty, infoDoc uses this file directly for audio and images and skips both the
     * download cache and url.
     */
    private String localPath;

    public static final int ITEM_TYPE_DOC = 1;
    public static final int ITEM_TYPE_WORD = 2;
    public static final int ITEM_TYPE_READING = 4;
    public static final int ITEM_TYPE_MICRO_COURSE = 15;

    /**
     * Playback state written by showAudioWindow and initAudioPlayer. The dialog and SeekBar
     * listeners read audioPlayer from this field instead of a captured copy, so they act on
     * whichever player was created last.
     */
    private Dialog dialog = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Seek target in the player's time units, computed while the bar moves and applied when the
     * finger lifts.
     */
    private int playProgress;
    private SeekBar seekBar;
    private ImageView imgViewAudioControl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public ImageView getImgViewAudioControl() {
        return imgViewAudioControl;
    }

    public void setImgViewAudioControl(ImageView imgViewAudioControl) {
        this.imgViewAudioControl = imgViewAudioControl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getAttachType() {
        return attachType;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    /**
     * Returns the list built by getExamsFromJsonArray, or null when the JSON had no exams.
     */
    public ArrayList getExams() {
        return exams;
    }

    public void setExmas(ArrayList exams) {
        this.exams = exams;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; otherwise it returns one
     * Attachment per element in array order. Each element is cast to JSONObject, so a non-object
     * element throws ClassCastException. Missing string keys give null.
     */
    public static List<Attachment> getDocsFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        List<Attachment> attachments = new ArrayList<>(jsonArray.size());
        for (Object e : jsonArray) {
            JSONObject docObject = (JSONObject) e;
            Attachment attachment = new Attachment();
            attachment.coverUrl = docObject.getString("coverUrl");
            attachment.createTime = docObject.getString("createTime");
            attachment.docId = docObject.getString("docId");
            attachment.extendName = docObject.getString("extendName");
            attachment.id = docObject.getString("id");
            attachment.name = docObject.getString("name");
            attachment.size = docObject.getIntValue("size");
            attachment.url = docObject.getString("url");
            // Stamps every parsed entry as a document so callers can tell it apart from
            // micro-course entries.
            attachment.type = ITEM_TYPE_DOC;

            attachments.add(attachment);
        }
        return attachments;
    }

    /**
     * Same null-for-empty rule as the document parser, but it reads duration and no createTime,
     * docId or extendName.
     */
    public static List<Attachment> getMicroCoursesFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        List<Attachment> attachments = new ArrayList<>(jsonArray.size());
        for (Object e : jsonArray) {
            JSONObject microCourseObject = (JSONObject) e;
            Attachment attachment = new Attachment();
            attachment.coverUrl = microCourseObject.getString("coverUrl");
            // getInteger returns an Integer that is unboxed into the int field, so each
            // micro-course object needs a "duration" value.
            attachment.duration = microCourseObject.getInteger("duration");
            attachment.id = microCourseObject.getString("id");
            attachment.name = microCourseObject.getString("name");
            attachment.size = microCourseObject.getIntValue("size");
            attachment.url = microCourseObject.getString("url");
            attachment.type = ITEM_TYPE_MICRO_COURSE;

            attachments.add(attachment);
        }
        return attachments;
    }

    /**
     * Reads the extension from "extName" rather than "extendName", the duration from
     * "metaDuration", and the string "type" into attachType. The int type stays at 0.
     */
    public static ArrayList<Attachment> getAttachsFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        ArrayList<Attachment> attachments = new ArrayList<>(jsonArray.size());
        Attachment attachment;
        for (Object e : jsonArray) {
            JSONObject attachObject = (JSONObject) e;
            attachment = new Attachment();
            attachment.coverUrl = attachObject.getString("coverUrl");
            attachment.extendName = attachObject.getString("extName");
            attachment.fileId = attachObject.getString("fileId");
            attachment.id = attachObject.getString("id");
            attachment.duration = attachObject.getIntValue("metaDuration");
            attachment.name = attachObject.getString("name");
            attachment.size = attachObject.getIntValue("size");
            attachment.attachType = attachObject.getString("type");
            attachment.url = attachObject.getString("url");
            // Null when "exams" is absent or empty.
            attachment.exams = getExamsFromJsonArray(attachObject.getJSONArray("exams"));

            attachments.add(attachment);
        }
        return attachments;
    }

    /**
     * Builds one ExamInNormal per element; missing int keys such as examType or isObjective read
     * as 0.
     */
    private static ArrayList<ExamInNormal> getExamsFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        ArrayList<ExamInNormal> exams = new ArrayList<>(jsonArray.size());
        ExamInNormal exam;
        for (Object e : jsonArray) {
            JSONObject examsObject = (JSONObject) e;
            exam = new ExamInNormal();
            exam.setId(examsObject.getString("id"));
            exam.setExamType(examsObject.getIntValue("examType"));
            exam.setUrl(examsObject.getString("url"));
            exam.setIsObjective(examsObject.getIntValue("isObjective"));
            exams.add(exam);
        }

        return exams;
    }

    /**
     * Tests the extension against each category in a fixed order: audio, micro-course, image,
     * office or PDF, text, then zip; the first match wins. The extension comes from extendName, or
     * from url when extendName is empty.
     */
    public void infoDoc(final Activity activity) {
        String extension = extendName;
        if (TextUtils.isEmpty(extension)) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(activity, activity.getString(R.string.unknown_file_format), Toast.LENGTH_SHORT).show();
                return;
            }
            extension = url.substring(url.lastIndexOf(".") + 1);
        }

        if (AppUtil.isValidRecordType(extension)) {
            if (!TextUtils.isEmpty(localPath)) {
                showAudioWindow(activity, localPath);
            } else {
                // The cache path is built from id and extension, so repeated opens of the same
                // attachment reuse one file.
                final String localFullFileName = AppUtil.getTaskAttachmentLocalFullFileName(id, extension);
                final File cachedFile = new File(localFullFileName);
                // Downloads when the cached file is missing or empty. downloadAttachment makes the
                // same length check, so this call always goes to the network and shows the loading
                // dialog, which each callback below then closes.
                if (!cachedFile.exists() || !(cachedFile.length() > 0)) {
                    downloadAttachment(activity, localFullFileName, new DownloadCallback() {
                        @Override
                        public void onSuccess(final File file) {
                            AppLog.e("success");
                            // The download callbacks come on OkHttp's thread, so the dialog and
                            // window work moves to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.closeDialog();
                                    showAudioWindow(activity, file.getPath());
                                }
                            });
                        }

                        @Override
                        public void onFailue() {
                            AppLog.e("error");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.closeDialog();
                                    UIUtil.showShortMsgForActivity(activity, activity.getString(R.string.transcoding_try_again));
                                }
                            });
                        }
                    });
                } else {
                    showAudioWindow(activity, localFullFileName);
                }
            }
        } else if (AppUtil.isValidMicroCourseType(extension)) {
            // Micro-courses always open from url; localPath is not consulted.
            JalviLioActivity.launch(activity, url);
        } else if (AppUtil.isValidImageType(extension)) {
            if (!TextUtils.isEmpty(localPath)) {
                InfoImageActivity.launchOfFile(activity, localPath);
            } else {
                InfoImageActivity.launchOfUrl(activity, url);
            }
        } else if (AppUtil.isValidWordType(extension)
                || AppUtil.isValidExcelType(extension)
                || AppUtil.isValidPdfType(extension)
                || AppUtil.isValidPptType(extension)) {
            // Word, Excel, PDF and PPT files all share one cache path keyed by id with a "pdf"
            // extension, and all are opened through the PDF intent.
            final String localFullFileName = AppUtil.getTaskAttachmentLocalFullFileName(id, "pdf");
            final Intent intent = AppUtil.getPdfFileIntent(localFullFileName);
            if (intent != null) {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(activity, activity.getString(R.string.no_pdf_reader), Toast.LENGTH_SHORT).show();
                }
            } else {
                // When no intent is returned, the file is fetched to that path and infoDoc runs
                // again on the UI thread so the intent is rebuilt for the fetched file.
                downloadAttachment(activity, localFullFileName, new DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.closeDialog();
                                infoDoc(activity);
                            }
                        });
                    }

                    @Override
                    public void onFailue() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.closeDialog();
                                UIUtil.showShortMsgForActivity(activity, activity.getString(R.string.transcoding_try_again));
                            }
                        });
                    }
                });
            }
        } else if (AppUtil.isValidTxtType(extension)) {
            // Text files follow the same pattern as the PDF branch, cached under id with a "txt"
            // extension.
            final String localFullFileName = AppUtil.getTaskAttachmentLocalFullFileName(id, "txt");
            final Intent intent = AppUtil.getTxtFileIntent(localFullFileName);
            if (intent != null) {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(activity, activity.getString(R.string.no_txt_reader), Toast.LENGTH_SHORT).show();
                }
            } else {
                downloadAttachment(activity, localFullFileName, new DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.closeDialog();
                                infoDoc(activity);
                            }
                        });
                    }

                    @Override
                    public void onFailue() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.closeDialog();
                                UIUtil.showShortMsgForActivity(activity, activity.getString(R.string.transcoding_try_again));
                            }
                        });
                    }
                });
            }
        } else if (AppUtil.isValidZipType(extension)) {
            Toast.makeText(activity, "无法打开zip文件", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.unknown_file_format), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * No-arg constructor used by the parsers and by external callers before filling fields through
     * setters.
     */
    public Attachment() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later field. docId, exams and the playback fields are not written, so a
     * copy read back has them at their defaults.
     */
    protected Attachment(Parcel in) {
        this.coverUrl = in.readString();
        this.createTime = in.readString();
        this.extendName = in.readString();
        this.fileId = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.size = in.readInt();
        this.duration = in.readInt();
        this.url = in.readString();
        this.attachType = in.readString();
        this.type = in.readInt();
        this.localPath = in.readString();
    }

    /**
     * Builds a new dialog on each call and overwrites the dialog, seekBar and imgViewAudioControl
     * fields. Those views must be assigned before initAudioPlayer runs, because its listener
     * writes to them.
     */
    private void showAudioWindow(Activity activity, final String filePath) {
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_play_audio);
        seekBar = (SeekBar) dialog.findViewById(R.id.playProgress);
        imgViewAudioControl = (ImageView) dialog.findViewById(R.id.imgViewAudioControl);
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Stops playback when the window closes so the audio does not keep playing behind it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                audioPlayer.stop();
            }
        });

        //播放进度拖拽处理事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (audioPlayer.mediaPlayer != null) {
                    // Example: with a duration of 180000, progress 50 and max 100, playProgress
                    // becomes 180000*50/100 = 90000. fromUser is not checked, so programmatic
                    // progress updates also rewrite playProgress; the actual seek happens only on
                    // touch release.
                    playProgress = (audioPlayer.mediaPlayer.getDuration() * progress) / seekBar.getMax();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (audioPlayer.mediaPlayer != null) {
                    audioPlayer.mediaPlayer.seekTo(playProgress);
                }
            }
        });

        //播放处理
        initAudioPlayer(filePath);
        imgViewAudioControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no media player, a new AudioPlayer is built and started for the same path;
                // otherwise the click toggles pause and play.
                if (audioPlayer.mediaPlayer == null) {
                    initAudioPlayer(filePath);
                } else {
                    if (audioPlayer.mediaPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Replaces audioPlayer with a new instance bound to the current seekBar, resets the bar to 0
     * and passes filePath to playUrl. Its listener keeps the control icon in step, showing the
     * stop icon while playing and the play icon after a pause or completion.
     */
    private void initAudioPlayer(final String filePath) {
        audioPlayer = new AudioPlayer(seekBar, new AudioPlayer.AudioPlayListener() {
            @Override
            public void onPlay() {
                imgViewAudioControl.setImageResource(R.drawable.icon_audio_stop);
            }

            @Override
            public void onPause() {
                imgViewAudioControl.setImageResource(R.drawable.icon_audio_play);
            }

            @Override
            public void onPlayProgress(int progress) {
                seekBar.setProgress(progress);
                Log.e("progress", progress + "");
            }

            @Override
            public void onBufferProgress(int progress) {
            }

            @Override
            public void onCompletion() {
                imgViewAudioControl.setImageResource(R.drawable.icon_audio_play);
                // On completion the bar is pinned at its maximum.
                seekBar.setProgress(seekBar.getMax());
            }
        });
        seekBar.setProgress(0);

        audioPlayer.playUrl(filePath);
    }

    /**
     * An existing non-empty file counts as done: onSuccess runs at once on the caller's thread and
     * no loading dialog is shown. Otherwise the loading dialog appears and getUrl() is fetched; the
     * callbacks then run on OkHttp's thread and must close that dialog. Only HTTP 200 with a
     * complete write is success.
     */
    public void downloadAttachment(Activity activity, final String fileName, final DownloadCallback callback) {
        // The parent directories are created before the cache check so the later write has a
        // folder to go into.
        final File localFile = new File(fileName);
        File parentFile = new File(localFile.getParent());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // File.length() returns 0 for a file that does not exist, so both a missing file and an
        // empty file lead to a download.
        if (localFile.length() > 0) {
            if (callback != null) {
                callback.onSuccess(localFile);
            }
            return;
        }
        DialogUtil.showLoadDialog(activity, activity.getString(R.string.hard_loading));
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(getUrl())
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Removes any partial file so the check above won't accept it next time.
                if (localFile.exists()) {
                    localFile.delete();
                }
                if (callback != null) {
                    callback.onFailue();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only status 200 counts; any other code reports failure and leaves localFile
                // unchanged.
                if (response.code() == 200) {
                    if (FileUtil.writeToFile(response.body().byteStream(), localFile)) {
                        if (callback != null) {
                            callback.onSuccess(localFile);
                        }
                    } else {
                        // A failed write deletes the partial file so the next call does not take
                        // it for a finished download.
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                        if (callback != null) {
                            callback.onFailue();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailue();
                    }
                }
            }
        });

    }

    /**
     * Equal when both hold the same id, or, when neither has an id, when names match. this.name
     * must be non-null then.
     */
    @Override
    public boolean equals(Object o) {
        // Example: ids "a" and "a" are equal whatever the names; two null ids with names "x" and
        // "x" are equal; a null id against a non-null id is not equal. The getClass check also
        // makes subclasses unequal to a plain Attachment.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        } else {
            Attachment another = (Attachment) o;
            if (this.id != null && this.id.equals(another.id)) {
                return true;
            } else if (this.id == null && another.id == null && this.name.equals(another.name)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.extendName);
        dest.writeString(this.fileId);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.size);
        dest.writeInt(this.duration);
        dest.writeString(this.url);
        dest.writeString(this.attachType);
        dest.writeInt(this.type);
        dest.writeString(this.localPath);
    }

    /**
     * Lets Android rebuild Attachment objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * Also prints the playback dialog, player and view fields, not only the data fields.
     */
    @Override
    public String toString() {
        return "Attachment{" +
                "coverUrl='" + coverUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", extendName='" + extendName + '\'' +
                ", docId='" + docId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", url='" + url + '\'' +
                ", attachType='" + attachType + '\'' +
                ", type=" + type +
                ", exams=" + exams +
                ", localPath='" + localPath + '\'' +
                ", dialog=" + dialog +
                ", audioPlayer=" + audioPlayer +
                ", playProgress=" + playProgress +
                ", seekBar=" + seekBar +
                ", imgViewAudioControl=" + imgViewAudioControl +
                '}';
    }

    /**
     * downloadAttachment reports each request's outcome through one of these methods. The calls
     * may run on OkHttp's thread, so UI work inside them needs runOnUiThread.
     */
    public static interface DownloadCallback {
        public void onSuccess(File file);

        public void onFailue();
    }

}
