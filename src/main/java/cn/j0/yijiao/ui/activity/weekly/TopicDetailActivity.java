/*
 * Shows the content of one weekly topic. preOnCreate reads the Topic parcelable from the intent,
 * and postOnCreate uses it to title the toolbar and to request the topic from the server with the
 * current user's uuid. The request callback stops the spinner in both outcomes. On success it
 * renders the returned content as HTML in the text view; otherwise it shows a toast built from the
 * status and message.
 */
package cn.j0.yijiao.ui.activity.weekly;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.weekly.Topic;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

/**
 * Content of the weekly topic passed in the "topic" extra (Topic).
 */
@ContentView(R.layout.activity_topic_detail)
public class TopicDetailActivity extends BaseActivity {

    @ViewInject(value = R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(value = R.id.progress_pv_circular)
    private ProgressView progressView;
    @ViewInject(value = R.id.txtContent)
    private TextView txtContent;

    private Topic topic;

    @Override
    protected void preOnCreate() {
        // A missing "topic" extra leaves this null, and postOnCreate then fails when it reads the
        // topic name.
        this.topic = getIntent().getParcelableExtra("topic");
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, topic.getTopicName());

        asyncGetTopic();
    }

    private void asyncGetTopic() {
        // Runs until one of the two callbacks stops it.
        progressView.start();
        GroupApi.getInstance().getTopic(topic.getTopicId(), Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        progressView.stop();
                        // The int unboxing needs a "status" field in every response.
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // The content is HTML.
                            txtContent.setText(Html.fromHtml(response.getJSONObject("topic").getString("content")));
                        } else {
                            // The content view is left as it was; only the formatted status and
                            // message are shown.
                            showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        progressView.stop();
                        // A failed request also leaves the content unchanged.
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }
}
