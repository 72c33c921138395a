/*
 * Shows the current user's point total and a paged list of point changes. On creation it wires an
 * adapter over historyList and sends two independent requests, one for the total and one for page
 * 1. The more button advances pageNum and fetches the next page, whose rows are appended. On any
 * failure pageNum is stepped back, so the next tap asks for the same page again.
 */
package cn.j0.yijiao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher's points and their history.
 */
@ContentView(R.layout.activity_point_history)
public class PointHistoryActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.txtPoints)
    private TextView txtPoints;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.btnMore)
    private Button btnMore;

    /**
     * The adapter holds this same list, so appending rows and calling notifyDataSetChanged is how
     * new pages appear.
     */
    private List<JSONObject> historyList = new ArrayList<JSONObject>();

    private BaseAdapter<JSONObject> adapter;

    /**
     * The page most recently requested, starting at 1.
     */
    private int pageNum = 1;

    public static void launch(Activity from) {
        from.startActivity(new Intent(from, PointHistoryActivity.class));
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.point_history_title);
        adapter = new BaseAdapter<JSONObject>(this, historyList, R.layout.list_point_history_item) {
            @Override
            public void convert(ViewHolder helper, JSONObject item) {
                int point = item.getIntValue("point");
                helper.setText(R.id.txtReason, item.getString("reason"));
                helper.setText(R.id.txtDatetime, item.getString("createDatetime"));
                // Positive values get a plus sign: 5 shows "+5", -3 shows "-3" and 0 shows "0".
                helper.setText(R.id.txtPoint, point > 0 ? "+" + point : String.valueOf(point));
            }
        };
        listView.setAdapter(adapter);
        asyncGetMyPoint();
        asyncGetPointHistory();
    }

    @OnClick(R.id.btnMore)
    public void onViewClick(View v) {
        // Raised before the request; the callbacks lower it again if that page fails.
        pageNum++;
        asyncGetPointHistory();
    }

    private void asyncGetMyPoint() {
        GroupApi.getInstance().getMyPoint(Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                int status = jsonObject.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    txtPoints.setText(getString(R.string.my_points, jsonObject.getIntValue("point")));
                } else {
                    showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                }
            }
        });
    }

    /**
     * Appends page pageNum; the more button shows while the server holds more rows.
     */
    private void asyncGetPointHistory() {
        // Only the history request shows the loading dialog; the total loads without it.
        showLoadingDialog();
        GroupApi.getInstance().getPointHistory(pageNum, Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        closeLoadingDialog();
                        int status = jsonObject.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            for (Object row : jsonObject.getJSONArray("pointHistory")) {
                                historyList.add((JSONObject) row);
                            }
                            adapter.notifyDataSetChanged();
                            // Example: with a total of 25 and, say, 10 rows per page, the button
                            // stays visible after 10 and 20 rows and hides at 25.
                            btnMore.setVisibility(historyList.size() < jsonObject.getIntValue("total")
                                    ? View.VISIBLE : View.GONE);
                        } else {
                            // Undoes the increment so the failed page is requested again on the
                            // next tap.
                            pageNum--;
                            showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        closeLoadingDialog();
                        // Same rollback for a transport failure as for an error status.
                        pageNum--;
                        showToastText(AppUtil.getResponseErrorMessage(throwable));
                    }
                });
    }
}
