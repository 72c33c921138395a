/*
 * Shows a teacher the statistics for one task. launch stores the task id as the "taskId" argument.
 * initViewOnce builds the ranking adapter over the shared topCharts list and starts one GroupApi
 * request. The success callback fills the five score labels and refills that list in place before
 * notifying the adapter. Every score passes through format, so values show with at most two
 * decimals. A failed status or a network error shows a toast and leaves the labels as laid out.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.TaskStatisticResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业统计（老师）：平均分、最高分、最低分、总分、标准差和排行榜。
 */
@ContentView(R.layout.fragment_task_statistic)
public class TaskStatisticFragment extends BaseFragment {

    @ViewInject(R.id.txt_avg_score)
    private TextView txtAvgScore;
    @ViewInject(R.id.txt_top_score)
    private TextView txtTopScore;
    @ViewInject(R.id.txt_low_score)
    private TextView txtLowScore;
    @ViewInject(R.id.txt_total_score)
    private TextView txtTotalScore;
    @ViewInject(R.id.txt_standard_deviation)
    private TextView txtStandardDeviation;
    @ViewInject(R.id.list_top_charts)
    private ListView listTopCharts;

    /**
     * The adapter keeps this same list instance, so a reload must clear and refill it rather than
     * assign a new list.
     */
    private final List<TaskStatisticResponse.Data.TopChart> topCharts = new ArrayList<>();
    private BaseAdapter<TaskStatisticResponse.Data.TopChart> adapter;

    public static void launch(Activity activity, String taskId) {
        FragmentArgs args = new FragmentArgs();
        args.add("taskId", taskId);
        FragmentContainerActivity.launch(activity, TaskStatisticFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        adapter = new BaseAdapter<TaskStatisticResponse.Data.TopChart>(getActivity(), topCharts, R.layout.list_task_top_chart_item) {
            @Override
            public void convert(ViewHolder helper, TaskStatisticResponse.Data.TopChart item) {
                // The rank is the item's index plus one, so the first chart entry shows 1 and the
                // third shows 3.
                helper.setText(R.id.txt_rank, String.valueOf(topCharts.indexOf(item) + 1));
                helper.setText(R.id.txt_name, item.getNickName());
                helper.setText(R.id.txt_score, format(item.getScore()));
            }
        };
        listTopCharts.setAdapter(adapter);
        // The load starts only after the adapter exists, because the success callback calls
        // adapter.notifyDataSetChanged.
        loadStatistic();
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FragmentContainerActivity) getActivity()).getSupportActionBar().setTitle(R.string.statictis);
    }

    private void loadStatistic() {
        showLoadingDialog();
        GroupApi.getInstance().getTaskStatistic(getArguments().getString("taskId"), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                closeLoadingDialog();
                TaskStatisticResponse response = TaskStatisticResponse.getTaskStatisticResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    TaskStatisticResponse.Data data = response.getData();
                    // Each label is a string resource that takes the formatted score as its
                    // argument. An average of 85.456 is passed as "85.46".
                    txtAvgScore.setText(getString(R.string.stat_avg_score, format(data.getAvgScore())));
                    txtTopScore.setText(getString(R.string.stat_top_score, format(data.getTopScore())));
                    txtLowScore.setText(getString(R.string.stat_low_score, format(data.getLowScore())));
                    txtTotalScore.setText(getString(R.string.stat_total_score, format(data.getTotalScore())));
                    txtStandardDeviation.setText(getString(R.string.stat_standard_deviation, format(data.getStandardDeviation())));
                    topCharts.clear();
                    // When the response has no charts, the list stays empty after the clear, so an
                    // earlier ranking does not linger.
                    if (!data.isTopChartsEmpty()) {
                        topCharts.addAll(data.getTopCharts());
                    }
                    adapter.notifyDataSetChanged();
                } else {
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

    private static String format(double score) {
        // "0.##" rounds to two decimals and drops trailing zeros: 90.0 gives "90", 85.5 gives
        // "85.5" and 85.456 gives "85.46". The decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(score);
    }
}
