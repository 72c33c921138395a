/*
 * Lists the current user's closed classes and lets each one be reopened from its row. Loading
 * replaces the whole list with the server's "classes" array. Reopening sends closeGroup with the
 * class id and 1; on success the row is dropped locally and RecoverGroupSuccess is fired with the
 * class, so other listeners can react. Both requests show the loading dialog and close it in both
 * callbacks.
 */
package cn.j0.yijiao.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.AppEvents;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Closed classes, which can be opened again.
 */
@ContentView(R.layout.activity_unused_class)
public class UnusedClassActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.txtEmpty)
    private TextView txtEmpty;

    /**
     * Shared with the adapter; changes here show once notifyDataSetChanged is called.
     */
    private List<Clazz> classList = new ArrayList<Clazz>();

    private BaseAdapter<Clazz> adapter;

    public static void launch(Activity from) {
        from.startActivity(new Intent(from, UnusedClassActivity.class));
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.closed_classes);
        adapter = new BaseAdapter<Clazz>(this, classList, R.layout.list_unused_class_item) {
            @Override
            public void convert(ViewHolder helper, final Clazz item) {
                helper.setText(R.id.txtClassName, item.getClassName());
                // The listener is set on every bind, so a recycled row view always reopens the
                // class it currently shows, not one it showed earlier.
                helper.getView(R.id.btnRecover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recoverClass(item);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // txtEmpty shows whenever the list has no rows, including before the first response
        // arrives.
        listView.setEmptyView(txtEmpty);
        asyncGetUnusedGroups();
    }

    private void asyncGetUnusedGroups() {
        showLoadingDialog();
        GroupApi.getInstance().getUnusedGroups(Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        closeLoadingDialog();
                        int status = jsonObject.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // Cleared first, so a reload replaces the rows instead of duplicating
                            // them.
                            classList.clear();
                            // The array arrives as a JSON string and is parsed into Clazz objects.
                            classList.addAll(JSON.parseArray(jsonObject.getString("classes"), Clazz.class));
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        closeLoadingDialog();
                        showToastText(AppUtil.getResponseErrorMessage(throwable));
                    }
                });
    }

    private void recoverClass(final Clazz clazz) {
        showLoadingDialog();
        GroupApi.getInstance().closeGroup(clazz.getClassId(), 1, Session.getInstance().getCurrentUser().getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        closeLoadingDialog();
                        int status = jsonObject.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // The class captured at bind time is the object taken from classList,
                            // so it matches its own list entry.
                            classList.remove(clazz);
                            adapter.notifyDataSetChanged();
                            showToastText(R.string.recover_class_success);
                            // Fired only after the server accepts, with the reopened class as
                            // payload.
                            BaseApplication.getInstance().getKvo().fire(AppEvents.RecoverGroupSuccess, clazz);
                        } else {
                            showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        closeLoadingDialog();
                        showToastText(AppUtil.getResponseErrorMessage(throwable));
                    }
                });
    }
}
