/*
 * Lists the folders and then the documents of one directory level of a class. loadDocs refills the
 * shared items list from the server at start and on pull-to-refresh. The adapter and the click
 * handlers branch on each item's runtime type, Directory or Attachment. Tapping a folder launches
 * ResourceActivity again with this fragment scoped to that folder, and tapping a document calls
 * its infoDoc. A long press hands the item and its position to the host's edit dialog, which
 * reports back through onRenameSuccess and onDeleteSuccess, and both index into items by that
 * position.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.resource.Directory;
import cn.j0.yijiao.dao.bean.resource.DocListResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.ResourceActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents and folders of the class passed in FRAGMENTARGS_KEY_CLASS (the root, or the folder
 * in FRAGMENTARGS_KEY_DIRECTORY_ID). Hosted in ResourceActivity, whose dialog renames and deletes
 * an item on a long press.
 */
@ContentView(R.layout.comm_refresh_list_view)
public class DocListFragment extends BaseFragment implements ResourceActivity.ModifyResourceListener {
    public static final String FRAGMENTARGS_KEY_CLASS = "FRAGMENTARGS_KEY_CLASS";
    /**
     * Set, together with the name, only by the private launch used when opening a folder; the
     * public launch leaves both out.
     */
    public static final String FRAGMENTARGS_KEY_DIRECTORY_ID = "FRAGMENTARGS_KEY_DIRECTORY_ID";
    public static final String FRAGMENTARGS_KEY_DIRECTORY_NAME = "FRAGMENTARGS_KEY_DIRECTORY_NAME";

    @ViewInject(R.id.comm_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.comm_list_view)
    private ListView listView;

    private Clazz clazz;
    private String directoryId;
    /**
     * Holds Directory objects followed by Attachment objects. Any other type would fail at the
     * Attachment casts.
     */
    private List<Object> items = new ArrayList<>();
    private BaseAdapter<Object> adapter;

    public static void launch(Activity from, Clazz clazz) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        ResourceActivity.launch(from, DocListFragment.class, args);
    }

    private static void launch(Activity from, Clazz clazz, Directory directory) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        args.add(FRAGMENTARGS_KEY_DIRECTORY_ID, directory.getId());
        args.add(FRAGMENTARGS_KEY_DIRECTORY_NAME, directory.getName());
        ResourceActivity.launch(from, DocListFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        // onViewCreated and loadDocs both read clazz, so it has to be set before they run.
        clazz = (Clazz) getArguments().getSerializable(FRAGMENTARGS_KEY_CLASS);
        // Falls back to "0" when the public launch added no directory id.
        directoryId = getArguments().getString(FRAGMENTARGS_KEY_DIRECTORY_ID, "0");
        adapter = new BaseAdapter<Object>(getActivity(), items, R.layout.list_class_resource_item) {
            @Override
            public void convert(ViewHolder helper, Object item) {
                ImageView icon = helper.getView(R.id.iv_icon);
                if (item instanceof Directory) {
                    Directory directory = (Directory) item;
                    icon.setImageResource(R.drawable.ic_main_menu_arrangement_work);
                    helper.setText(R.id.tv_name, directory.getName());
                    // The info line is the localized folder label, two spaces, then the creation
                    // time.
                    helper.setText(R.id.tv_info, getString(R.string.folder) + "  " + directory.getCreateTime());
                } else {
                    Attachment doc = (Attachment) item;
                    // Image extensions load the file's own URL as the icon, with a placeholder.
                    // PDFs get a fixed icon, and every other type gets the unknown icon.
                    if (AppUtil.isValidImageType(doc.getExtendName())) {
                        ImageLoadUtil.loadWithHolder(getActivity(), doc.getUrl(), R.drawable.icon_defualt_image, icon);
                    } else if (AppUtil.isValidPdfType(doc.getExtendName())) {
                        icon.setImageResource(R.drawable.icon_attachment_pdf);
                    } else {
                        icon.setImageResource(R.drawable.icon_attachment_unknown);
                    }
                    helper.setText(R.id.tv_name, doc.getName());
                    // The size is formatted by FileUtil, followed by two spaces and the creation
                    // time.
                    helper.setText(R.id.tv_info, FileUtil.getNiceFileSize(doc.getSize()) + "  " + doc.getCreateTime());
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions index items directly, since no header views are added here.
                Object item = items.get(position);
                if (item instanceof Directory) {
                    // Opens the subfolder with the same class plus this folder's id and name.
                    launch(getActivity(), clazz, (Directory) item);
                } else {
                    ((Attachment) item).infoDoc(getActivity());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((ResourceActivity) getActivity()).showEditDocDialog(items.get(position), position, DocListFragment.this);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDocs();
            }
        });
        // Shows the spinner for the first load, which is started by code rather than by the swipe
        // gesture.
        swipeRefreshLayout.setRefreshing(true);
        loadDocs();
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The name is present only for subfolders. The root falls back to the class name and the
        // localized label.
        String name = getArguments().getString(FRAGMENTARGS_KEY_DIRECTORY_NAME);
        ((ResourceActivity) getActivity()).getSupportActionBar().setTitle(name != null ? name : clazz.getClassName() + " " + getString(R.string.class_doc));
    }

    private void loadDocs() {
        GroupApi.getInstance().getDocs(clazz.getClassId(), directoryId, "desc", "", Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                swipeRefreshLayout.setRefreshing(false);
                // Parses the raw JSON into status, message, directories and docs.
                DocListResponse response = DocListResponse.getDocListResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The list is cleared only on success, so a failed refresh keeps the previous
                    // items.
                    items.clear();
                    // Directories are added before docs, which puts folders at the top. A null
                    // part is skipped.
                    if (response.getDirectories() != null) {
                        items.addAll(response.getDirectories());
                    }
                    if (response.getDocs() != null) {
                        items.addAll(response.getDocs());
                    }
                    // The adapter was built over items, which this code fills in place rather than
                    // replacing.
                    adapter.notifyDataSetChanged();
                } else {
                    showToastText(AppUtil.getFormatMessage(response.getStatus(), response.getMessage()));
                }
            }

            @Override
            public void error(Throwable error) {
                // The spinner is also stopped on failure, or it would keep spinning.
                swipeRefreshLayout.setRefreshing(false);
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    @Override
    public void onRenameSuccess(String name, int position) {
        // The position comes from the long press, so it has to still point at the same item when
        // the dialog reports back.
        Object item = items.get(position);
        if (item instanceof Directory) {
            ((Directory) item).setName(name);
        } else {
            ((Attachment) item).setName(name);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Removes by index, using the remove(int) overload.
        items.remove(position);
        adapter.notifyDataSetChanged();
    }
}
