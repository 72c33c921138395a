package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Exam;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.widgets.common.NonClickableWebview;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.ProgressView;

import java.util.List;

/**
 * The exercise tab of a weekly report: argument "weeklyId" (int). Lists the week's exercises, an
 * image or HTML stem each.
 */
@ContentView(R.layout.fragment_weekly_exercise)
public class WeeklyExerciseFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    private List<Exam> exerciseList;

    @Override
    protected void initViewOnce(View view) {
        asyncGetExercise(getArguments().getInt("weeklyId"));
    }

    @Override
    protected void initViewAlways(View view) {
    }

    private void asyncGetExercise(int weeklyId) {
        progressView.start();
        GroupApi.getInstance().getExercise(weeklyId, Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(getActivity()) {
                    @Override
                    public void success(JSONObject response) {
                        progressView.stop();
                        int status = response.getInteger("status");
                        if (status == 200) {
                            exerciseList = Exam.examsFormJSONObject(response);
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
        if (exerciseList == null || exerciseList.isEmpty()) {
            showToastText(R.string.weekly_no_exercise);
            return;
        }
        listView.setAdapter(new BaseAdapter<Exam>(getActivity(), exerciseList, R.layout.list_task_offlinework_item) {
            @Override
            public void convert(ViewHolder helper, Exam item) {
                NonClickableWebview webView = helper.getView(R.id.webView);
                ImageView imgViewExam = helper.getView(R.id.imgViewExam);
                LinearLayout llytExamItem = helper.getView(R.id.llytExamItem);
                llytExamItem.setBackgroundResource(R.drawable.bg_knowledgepointstat_right);
                helper.setViewVisibility(R.id.llytTitle, View.GONE);
                // Display type 0 is an image URL, any other value HTML.
                if (item.getDisplayType() == 0) {
                    webView.setVisibility(View.GONE);
                    imgViewExam.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(item.getStem(), imgViewExam);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    imgViewExam.setVisibility(View.GONE);
                    webView.setBackgroundColor(0x00000000);
                    webView.loadData(item.getStem(), "text/html; charset=UTF-8", null);
                }
            }
        });
    }
}
