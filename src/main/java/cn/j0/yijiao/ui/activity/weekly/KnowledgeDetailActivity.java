/*
 * Shows the exams linked to one knowledge point of one weekly report. The stat and the weekly id
 * come from the launching intent, and they are used to request that category's exams for the
 * current user while a spinner runs. A successful response fills examList, which then backs the
 * list. Each row is tinted by the exam's notebook flag and renders its stem either as an image or
 * as HTML. Tapping a row opens a full-screen viewer that shows the stem in the same form.
 */
package cn.j0.yijiao.ui.activity.weekly;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Exam;
import cn.j0.yijiao.dao.bean.weekly.KnowledgePointStat;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.CommonWebViewActivity;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.ui.widgets.common.NonClickableWebview;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.ProgressView;

import java.util.List;

@ContentView(R.layout.activity_knowledge_detail)
public class KnowledgeDetailActivity extends BaseActivity {

    @ViewInject(value = R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(value = R.id.listView)
    private ListView listView;
    @ViewInject(value = R.id.progress_pv_circular)
    private ProgressView progressView;

    /**
     * Read from the "knowledgePointStat" parcelable extra; its category name titles the toolbar
     * and its category id selects the exams, and neither use checks it for null, so the launching
     * intent must carry it.
     */
    private KnowledgePointStat knowledgePointStat;
    private List<Exam> examList;
    private DisplayImageOptions options;
    /**
     * Defaults to 0 when the intent has no "weeklyId" extra; it is passed unchanged to the exam
     * request.
     */
    private int weeklyId;

    @Override
    protected void preOnCreate() {
        this.knowledgePointStat = getIntent().getParcelableExtra("knowledgePointStat");
        this.weeklyId = getIntent().getIntExtra("weeklyId", 0);
        // Shared by every image row: memory and disk caching let recycled rows show a stem again
        // without refetching it, and RGB_565 stores two bytes per pixel instead of four but drops
        // alpha.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, knowledgePointStat.getSysCategoryName());

        asyncGetExambyKP();
    }

    private void asyncGetExambyKP() {
        // Both callbacks stop the spinner, so it ends whether the request succeeds, is rejected or
        // fails.
        progressView.start();
        GroupApi.getInstance().getExambyKP(knowledgePointStat.getSysCategoryId(), weeklyId,
                Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        progressView.stop();
                        // getInteger returns an Integer, so unboxing it into an int throws if the
                        // response has no "status".
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // Only this branch touches examList; a non-success status shows the
                            // server message and leaves the list as it was.
                            examList = Exam.examsFormJSONObject(response);
                            updateView();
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

    private void updateView() {
        // A null or empty result both lead to the toast, and no adapter is set in that case.
        if (examList != null && !examList.isEmpty()) {
            // Uses the offline-work row layout, whose node name, join-wrong and title views are
            // hidden below because this screen does not use them.
            listView.setAdapter(new BaseAdapter<Exam>(this, examList, R.layout.list_task_offlinework_item) {
                @Override
                public void convert(ViewHolder helper, final Exam item) {
                    NonClickableWebview webView = helper.getView(R.id.webView);
                    ImageView imgViewExam = helper.getView(R.id.imgViewExam);
                    LinearLayout llytExamItem = helper.getView(R.id.llytExamItem);

                    // An inNotebook value of 0 picks the "right" background, and any other value
                    // picks the "wrong" one.
                    if (item.getInNotebook() == 0) {
                        llytExamItem.setBackgroundResource(R.drawable.bg_knowledgepointstat_right);
                    } else {
                        llytExamItem.setBackgroundResource(R.drawable.bg_knowledgepointstat_wrong);
                    }

                    // These are set on every bind because the list recycles rows.
                    helper.setViewVisibility(R.id.txtNodeName, View.GONE);
                    helper.setViewVisibility(R.id.txtJoinWrong, View.GONE);
                    helper.setViewVisibility(R.id.llytTitle, View.GONE);

                    // A displayType of 0 treats the stem as an image URL for the image loader, and
                    // any other value treats it as HTML. Both branches set both visibilities
                    // because a recycled row may have last shown the other kind.
                    if (item.getDisplayType() == 0) {
                        webView.setVisibility(View.GONE);
                        imgViewExam.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(item.getStem(), imgViewExam, options);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        imgViewExam.setVisibility(View.GONE);

                        // Transparent so that the row's right or wrong background shows behind the
                        // HTML.
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        // 参数2,要显示的内容
                        // 参数3、4, 内容类型和文字内容的编码
                        // 参数1、5,默认给null
                        webView.loadDataWithBaseURL(null, item.getStem(), "text/html", "utf-8", null);
                    }

                    llytExamItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stem goes to the image viewer under its URL key or to the web
                            // view under "data", matching how it was rendered in the list.
                            Bundle bundle = new Bundle();
                            String extra;
                            Class activityClass;
                            if (item.getDisplayType() == 0) {
                                extra = "BUNDLE_EXTRA_IMAGE_URL";
                                activityClass = InfoImageActivity.class;
                            } else {
                                extra = "data";
                                activityClass = CommonWebViewActivity.class;
                            }
                            bundle.putString(extra, item.getStem());
                            gotoActivity(activityClass, bundle);
                        }
                    });
                }
            });
        } else {
            showToastText("没有试题");
        }
    }
}
