/*
 * Loads the exercises of one weekly report and lists them. initViewOnce passes the "weeklyId"
 * argument to asyncGetExercise, which runs the progress view during the GroupApi request. On a
 * success status the parsed exams are stored in exerciseList, and updateView builds a new adapter
 * over them. Failures stop the spinner and show a toast. Each row shows either an image loaded
 * from the stem or the stem rendered as HTML.
 */
package cn.j0.yijiao.ui.fragment;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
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

    /**
     * Null until the first successful load, then replaced on each one.
     */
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
                        // Both callbacks stop the spinner first, so it stops whichever way the
                        // request ends.
                        progressView.stop();
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // Parsed from the whole response object.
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
        // An empty or missing list shows a toast and leaves whatever adapter the list already had.
        if (exerciseList == null || exerciseList.isEmpty()) {
            showToastText(R.string.weekly_no_exercise);
            return;
        }
        listView.setAdapter(new BaseAdapter<Exam>(getActivity(), exerciseList, R.layout.list_weekly_exercise_item) {
            @Override
            public void convert(ViewHolder helper, Exam item) {
                ImageView imgViewExam = helper.getView(R.id.imgViewExam);
                // Display type 0 is an image URL, any other value HTML.
                if (item.getDisplayType() == 0) {
                    // Each branch sets the visibility of both views, so exactly one of them is
                    // shown whatever state the row had before.
                    helper.setViewVisibility(R.id.txtStem, View.GONE);
                    imgViewExam.setVisibility(View.VISIBLE);
                    // Here the stem is used as an image URI; in the other branch it is rendered as
                    // HTML text.
                    ImageLoader.getInstance().displayImage(item.getStem(), imgViewExam);
                } else {
                    helper.setViewVisibility(R.id.txtStem, View.VISIBLE);
                    imgViewExam.setVisibility(View.GONE);
                    ((TextView) helper.getView(R.id.txtStem)).setText(Html.fromHtml(item.getStem()));
                }
            }
        });
    }
}
