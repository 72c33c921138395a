/*
 * Shows one message. The Message from the intent supplies only the id; asyncGetMsgDetail fetches
 * the full record, replaces the field with it, and fills in the title, sender, time and body.
 * asyncUpdateMsg runs only after that fetch succeeds, so a message is marked read only once it has
 * been shown. A spinner covers the detail request, while the mark-read request runs without one
 * and reports only failures.
 */
package cn.j0.yijiao.ui.activity.message;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Message;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

/**
 * The full text of the message passed in the "message" extra (Message), loaded from the server,
 * which then marks it read.
 */
@ContentView(R.layout.activity_message_detail)
public class MessageDetailActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;
    @ViewInject(R.id.txtTheme)
    private TextView txtTheme;
    @ViewInject(R.id.txtName)
    private TextView txtName;
    @ViewInject(R.id.txtDateTime)
    private TextView txtDateTime;
    @ViewInject(R.id.txtContent)
    private TextView txtContent;

    /**
     * Holds the intent's Message at first and the server's copy after a successful fetch;
     * asyncUpdateMsg reads the id from whichever is current.
     */
    private Message message;

    @Override
    protected void preOnCreate() {
        // Read from the Serializable extra; asyncGetMsgDetail needs its messageId to make the
        // request.
        message = (Message) getIntent().getSerializableExtra("message");
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.message_detail);

        asyncGetMsgDetail();
    }

    private void asyncGetMsgDetail() {
        progressView.start();
        GroupApi.getInstance().getMsgDetail(message.getMessageId(), Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        // The spinner stops on every reply, success or error, before the status is
                        // checked.
                        progressView.stop();
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            message = Message.messageFromJSONObject(response.getJSONObject("message"));
                            txtTheme.setText(message.getTitle());
                            txtName.setText(message.getFromNickname());
                            txtDateTime.setText(DateUtil.toFriendlyDate(message.getReceiveDatetime()));
                            txtContent.setText(message.getContent());
                            // Chained here so the mark-read request is sent only after the detail
                            // has loaded and been displayed.
                            asyncUpdateMsg();
                        } else {
                            showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        progressView.stop();
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }

    /**
     * Marks the message read on the server.
     */
    private void asyncUpdateMsg() {
        GroupApi.getInstance().updateMsg(message.getMessageId(), Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        // A successful mark-read does nothing visible; only a failing status or an
                        // error shows a toast.
                        int status = response.getInteger("status");
                        if (status != AppConstant.RESPONSE_STATUS_SUCCESS) {
                            showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }
}
