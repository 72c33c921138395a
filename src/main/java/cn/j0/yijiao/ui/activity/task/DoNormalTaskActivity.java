/*
 * Lets a student answer a normal task with text and attached files. launch passes the task id as
 * an intent extra. Each picked document is copied into the cache directory and collected in files.
 * submit then sends the trimmed answer, those copies, the task id and the current user's uuid in
 * one request. On a success status the screen fires SubmitNormalTaskSuccess with the task id
 * through BaseApplication's getKvo() and closes; any other status or a failure only shows a toast
 * and keeps the screen open.
 */
package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.FileUtil;

/**
 * 做普通（或写作）作业：填写回答，添加图片或文件，提交。
 */
@ContentView(R.layout.activity_do_normal_task)
public class DoNormalTaskActivity extends BaseActivity {
    /**
     * Intent extra key written by launch and read in postOnCreate; both sides must use this same
     * constant for taskId to arrive.
     */
    private static final String BUNDLE_KEY_TASK_ID = "BUNDLE_KEY_TASK_ID";
    /**
     * Ties the picker started in addFile to the branch in onActivityResult that handles its
     * result.
     */
    private static final int REQUEST_CODE_PICK_FILE = 1;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.edt_content)
    private EditText edtContent;

    @ViewInject(R.id.txt_files)
    private TextView txtFiles;

    private String taskId;
    /**
     * Local copies of the picked files, in pick order. An entry is added only after a successful
     * copy, and submit sends the whole list. Its current size also prefixes each new cache file
     * name.
     */
    private List<File> files = new ArrayList<File>();

    /**
     * Starts this screen for one task id with a slide-from-right transition; the id is the only
     * extra the screen reads.
     */
    public static void launch(Activity from, String taskId) {
        Intent intent = new Intent(from, DoNormalTaskActivity.class);
        intent.putExtra(BUNDLE_KEY_TASK_ID, taskId);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is absent, and that null is passed on to the
        // submit call unchanged.
        taskId = getIntent().getStringExtra(BUNDLE_KEY_TASK_ID);
        setAppSupportActionBar(toolbar, R.string.submit_task);
    }

    @OnClick(R.id.btn_add_file)
    public void addFile(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content URI fall through with nothing added.
        if (requestCode == REQUEST_CODE_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // 复制一份再上传，选中的内容可能不是普通文件
            File file = new File(getCacheDir(), files.size() + "_" + uri.getLastPathSegment());
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                // The copy is recorded and its name shown only when writeToFile reports success,
                // so every name appended to txtFiles has a matching entry in files.
                if (in != null && FileUtil.writeToFile(in, file)) {
                    files.add(file);
                    txtFiles.append(uri.getLastPathSegment() + "\n");
                }
            } catch (Exception e) {
                // Any failure while opening or copying leaves files unchanged and shows the
                // load-failed toast.
                showToastText(R.string.load_failed);
            }
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit(View view) {
        // Answers that are empty or only whitespace are rejected locally before any request.
        // Attachments alone are not enough to submit.
        String content = edtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastText(R.string.answer_empty);
            return;
        }
        showLoadingDialog();
        // The loading dialog opened above is closed first in both the success and error callbacks.
        GroupApi.getInstance().submitNormalTest(content, files, taskId, Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        closeLoadingDialog();
                        BaseResponse response = BaseResponse.getBaseResponse(jsonObject);
                        if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            showToastText(R.string.submitsuccess);
                            // Listeners registered under this event name receive the task id
                            // before the screen finishes.
                            BaseApplication.getInstance().getKvo().fire("SubmitNormalTaskSuccess", taskId);
                            finish();
                        } else {
                            // A non-success status keeps the screen open with the answer and
                            // attachments intact, so the user can submit again.
                            showToastText(AppUtil.getFormatMessage(response.getStatus(), response.getMessage()));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        closeLoadingDialog();
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }
}
