/*
 * Lists the recorded lessons of one class with cover, name, teacher and start time, and opens a
 * lesson's detail screen when its row is tapped. launch packs the class into fragment arguments.
 * initViewOnce reads it back, ties the adapter and the click handler to the shared xClasses list,
 * and starts the first load with the refresh spinner shown. Every load, first or from a pull, goes
 * through loadXClasses, which refills that same list in place and notifies the adapter. This keeps
 * the positions the click handler gets in step with the rows on screen.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.dao.bean.xclass.XClass;
import cn.j0.yijiao.dao.bean.xclass.XClassListResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded lessons of the class passed in FRAGMENTARGS_KEY_CLASS; a tap opens its timeline.
 */
@ContentView(R.layout.comm_refresh_list_view)
public class XClassListFragment extends BaseFragment {
    public static final String FRAGMENTARGS_KEY_CLASS = "FRAGMENTARGS_KEY_CLASS";

    @ViewInject(R.id.comm_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.comm_list_view)
    private ListView listView;

    private Clazz clazz;
    /**
     * Handed to the adapter as its data, so it is changed in place and never replaced.
     */
    private List<XClass> xClasses = new ArrayList<>();
    private BaseAdapter<XClass> adapter;

    public static void launch(Activity from, Clazz clazz) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        FragmentContainerActivity.launch(from, XClassListFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        clazz = (Clazz) getArguments().getSerializable(FRAGMENTARGS_KEY_CLASS);
        adapter = new BaseAdapter<XClass>(getActivity(), xClasses, R.layout.list_class_resource_item) {
            @Override
            public void convert(ViewHolder helper, XClass item) {
                ImageLoadUtil.loadWithHolder(getActivity(), item.getCoverImg(), R.drawable.icon_defualt_image,
                        helper.<android.widget.ImageView>getView(R.id.iv_icon));
                helper.setText(R.id.tv_name, item.getXclassName());
                helper.setText(R.id.tv_info, item.getTeacher() + "  " + item.getStartDatetime());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes xClasses directly because the adapter shows exactly that list.
                XClassDetailFragment.launch(getActivity(), xClasses.get(position));
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadXClasses();
            }
        });
        // The spinner is turned on by hand for the first load, since only a user's pull shows it
        // by itself. Both callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        loadXClasses();
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title joins the class name and the xclass label, so clazz must already have been
        // read from the arguments.
        super.onViewCreated(view, savedInstanceState);
        ((FragmentContainerActivity) getActivity()).getSupportActionBar().setTitle(clazz.getClassName() + " " + getString(R.string.class_xclass));
    }

    private void loadXClasses() {
        // Fetches the class's lessons for the current user. The call is asynchronous, and its
        // result arrives in success or error.
        GroupApi.getInstance().getXClasses(clazz.getClassId(), 1, Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                swipeRefreshLayout.setRefreshing(false);
                XClassListResponse response = XClassListResponse.getXClassListResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The list is cleared only on a successful status, so a failed refresh keeps
                    // the rows already shown. A null lesson list leaves the list empty.
                    xClasses.clear();
                    if (response.getXclasses() != null) {
                        xClasses.addAll(response.getXclasses());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-success status the list is untouched, and the server's status and
                    // message are shown as a toast.
                    showToastText(AppUtil.getFormatMessage(response.getStatus(), response.getMessage()));
                }
            }

            @Override
            public void error(Throwable error) {
                // Failures also stop the spinner, so it does not keep turning after the request
                // ends.
                swipeRefreshLayout.setRefreshing(false);
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }
}
