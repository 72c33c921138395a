/*
 * Lists a class's micro-courses as Attachment items. They are loaded from the server at start and
 * on pull-to-refresh into microCourses, and the adapter is then notified. Each row shows the cover
 * image, the name, and an info line formatted from the duration and size. A tap launches
 * JalviLioActivity with the item's URL. A long press passes the item and its position to
 * ResourceActivity's edit dialog, and the results come back through onRenameSuccess and
 * onDeleteSuccess, which change this same list by position.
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
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.resource.MicroCourseListResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.ResourceActivity;
import cn.j0.yijiao.ui.activity.task.JalviLioActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The micro-courses of the class passed in FRAGMENTARGS_KEY_CLASS; a tap plays one, a long press
 * renames or deletes it through ResourceActivity.
 */
@ContentView(R.layout.comm_refresh_list_view)
public class MicroCourseListFragment extends BaseFragment implements ResourceActivity.ModifyResourceListener {
    /**
     * The value matches DocListFragment's class key string.
     */
    public static final String FRAGMENTARGS_KEY_CLASS = "FRAGMENTARGS_KEY_CLASS";

    @ViewInject(R.id.comm_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.comm_list_view)
    private ListView listView;

    private Clazz clazz;
    /**
     * Given to the adapter at creation and then changed in place, followed by notifyDataSetChanged
     * each time.
     */
    private List<Attachment> microCourses = new ArrayList<>();
    private BaseAdapter<Attachment> adapter;

    public static void launch(Activity from, Clazz clazz) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        ResourceActivity.launch(from, MicroCourseListFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        clazz = (Clazz) getArguments().getSerializable(FRAGMENTARGS_KEY_CLASS);
        adapter = new BaseAdapter<Attachment>(getActivity(), microCourses, R.layout.list_class_resource_item) {
            @Override
            public void convert(ViewHolder helper, Attachment item) {
                // The explicit type argument tells the generic getView to return an ImageView. The
                // placeholder is shown for a missing or loading cover.
                ImageLoadUtil.loadWithHolder(getActivity(), item.getCoverUrl(), R.drawable.icon_defualt_image,
                        helper.<android.widget.ImageView>getView(R.id.iv_icon));
                helper.setText(R.id.tv_name, item.getName());
                // micro_course_info is a format string that takes the duration first and the
                // formatted size second.
                helper.setText(R.id.tv_info, String.format(getString(R.string.micro_course_info), item.getDuration(),
                        FileUtil.getNiceFileSize(item.getSize())));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes microCourses directly, because the list has no header
                // views.
                JalviLioActivity.launch(getActivity(), microCourses.get(position).getUrl());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((ResourceActivity) getActivity()).showEditDocDialog(microCourses.get(position), position, MicroCourseListFragment.this);
                // Consumes the long press so that no tap follows it.
                return true;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMicroCourses();
            }
        });
        // Shows the spinner for the first load, which does not come from a swipe.
        swipeRefreshLayout.setRefreshing(true);
        loadMicroCourses();
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // clazz is read here for the title, so initViewOnce has to have set it first.
        super.onViewCreated(view, savedInstanceState);
        ((ResourceActivity) getActivity()).getSupportActionBar().setTitle(clazz.getClassName() + " " + getString(R.string.class_micro_course));
    }

    private void loadMicroCourses() {
        // Unlike the document request, this one takes no directory; micro-courses form one flat
        // list.
        GroupApi.getInstance().getMicroCourses(clazz.getClassId(), "desc", "", Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                swipeRefreshLayout.setRefreshing(false);
                MicroCourseListResponse response = MicroCourseListResponse.getMicroCourseListResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // Cleared only on success, so a failed refresh keeps what was already shown.
                    microCourses.clear();
                    // A null list from the server leaves the list empty.
                    if (response.getMicroCourses() != null) {
                        microCourses.addAll(response.getMicroCourses());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToastText(AppUtil.getFormatMessage(response.getStatus(), response.getMessage()));
                }
            }

            @Override
            public void error(Throwable error) {
                // Stops the spinner on failure too, before showing the error toast.
                swipeRefreshLayout.setRefreshing(false);
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    @Override
    public void onRenameSuccess(String name, int position) {
        // The position from the long press has to still match the same course.
        microCourses.get(position).setName(name);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Removes by index through the remove(int) overload.
        microCourses.remove(position);
        adapter.notifyDataSetChanged();
    }
}
