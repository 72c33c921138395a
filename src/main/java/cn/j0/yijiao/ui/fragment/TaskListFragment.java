/*
 * Shows a paged list of tasks fetched from the group API, filtered by class, task type and student
 * status, and bound through a teacher or student row layout. Loading always goes through
 * loadTasks, which is called from onResume, setUserVisibleHint, pull-to-refresh and the adapter's
 * load-more callback. The page counter mPage is shared by all of these: refreshes reset it to 1,
 * load-more increments it, and a failed load on a non-empty list decrements it. KVO submit events
 * mark matching rows as submitted in place, or flag a reload for the next time the page is shown.
 * An upgrade path also lives here: checkLastVersion parses an XML reply, updateApp downloads an
 * APK through DownloadTask, and the installer opens only when the APK's signatures match the
 * installed package.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.dao.bean.task.TaskListResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.ui.activity.task.TaskListActivity;
import cn.j0.yijiao.ui.widgets.common.NumberProgressBar;
import cn.j0.yijiao.ui.widgets.dialog.DownloadDialog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DateUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.SDCardUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements KVO.Observer to receive submit events, and TaskStatuesInterface so it can receive
 * taskType and stuTaskStatus through setTaskType and setTaskStatus.
 */
public class TaskListFragment
        extends BaseFragment implements KVO.Observer, TaskListActivity.TaskStatuesInterface {

    @Bind(R.id.comm_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.comm_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Null when launched by task type only; loadTasks then sends an empty class id instead of
     * calling getClassId.
     */
    private Clazz mClazz;
    /**
     * Taken from the "TASKTYPE" argument or setTaskType. Value 2 disables load-more and, together
     * with status 0, blocks opening task details; value 8 changes how scores are shown.
     */
    private int taskType;
    /**
     * Taken from the "key_status" argument, defaulting to 0. It also decides which pager index
     * onResume treats as this fragment's tab.
     */
    private int stuTaskStatus;
    /**
     * One-based page number sent with every request; page 1 replaces the list and any higher page
     * appends to it.
     */
    private int mPage = 1;
    private static final int PRELOAD_SIZE = 6;
    private boolean mIsFirstTimeTouchBottom = true;
    /**
     * Stays true until setUserVisibleHint triggers the first load while this page is visible and
     * resumed.
     */
    private boolean isFirst = true;
    /**
     * Set by the SetTabCommit and free-listening submit events. setUserVisibleHint clears it after
     * reloading, while onResume only reads it.
     */
    private boolean isRefresh = false;
    private User mUser;
    /**
     * Backing list handed to the adapter at construction; after that the code reads and changes
     * rows only through taskListAdapter.getData().
     */
    List<Task> list = new ArrayList<Task>();
    private TaskListAdapter taskListAdapter;
    private BaseApplication _baseApplication = BaseApplication.getInstance();

    public static final String FRAGMENTARGS_KEY_CLASS = "FRAGMENTARGS_KEY_CLASS";

    /**
     * Opens this fragment alone in a FragmentContainerActivity with only a task type, so mClazz
     * stays null and tasks from every class are requested.
     */
    public static void launch(Activity from, int taskType) {
        FragmentArgs args = new FragmentArgs();
        args.add("TASKTYPE", taskType);
        FragmentContainerActivity.launch(from, TaskListFragment.class, args);
    }

    /**
     * Opens the fragment for one class; taskType then reads as 0, because getInt returns 0 for a
     * missing key.
     */
    public static void launch(Activity from, Clazz clazz) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        FragmentContainerActivity.launch(from, TaskListFragment.class, args);
    }

    public TaskListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a TaskListActivity host gets this fragment registered as its status receiver and
        // has its first tab selected; other hosts skip both steps.
        if (context instanceof TaskListActivity) {
            ((TaskListActivity) context).setTaskStatueInterface(this);
            ((TaskListActivity) context).selectTab(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each event name registered here has a matching removeObserver call in onDestroy, so the
        // two lists must be changed together.
        BaseApplication.getInstance().getKvo().registerObserver("SubmitReadTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitWordTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitNormalTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitObjectSubjectTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitFreelisteningReadTaskSuccess", this);

        BaseApplication.getInstance().getKvo().registerObserver("SetTabCommit", this);
        // setupRecyclerView and loadTasks both dereference mUser, so a session without a current
        // user fails once the view is created.
        mUser = Session.getInstance().getCurrentUser();

        if (getArguments() != null) {
            mClazz = (Clazz) getArguments().getSerializable(FRAGMENTARGS_KEY_CLASS);
            // Both getInt calls fall back to 0 when their key is absent, for example when the
            // fragment is launched with a Clazz only.
            taskType = getArguments().getInt("TASKTYPE");
            stuTaskStatus = getArguments().getInt("key_status", 0);

        }

    }


    @Override
    protected void initViewOnce(View view) {

    }

    @Override
    protected void initViewAlways(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comm_refresh_recycler_view, container, false);
        // Binding must happen before setupRecyclerView, because that method uses the bound
        // RecyclerView and SwipeRefreshLayout fields.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Moves the spinner's end position down 24dp converted to pixels; for example, at a
        // display density of 3.0 that is 72 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // The spinner stays on until a load callback clears it; a successful reply with a null
        // body leaves it running.
        mSwipeRefreshLayout.setRefreshing(true);
        mPage = 1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager shows its first page before the fragment is created; onResume loads that one.
        if (isVisibleToUser && isResumed()) {
            // A load happens only once this page is both visible and resumed, and then only the
            // first time or after an event has flagged a refresh.
            if (isFirst || isRefresh) {
                loadTasks(true);
                isFirst = false;
                isRefresh = false;
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(getActivity() instanceof TaskListActivity)) { // 单独显示（FragmentContainerActivity）时直接刷新
            mPage = 1;
            loadTasks(true);
            return;
        }
        TaskListActivity taskListActivity = (TaskListActivity) getActivity();
        // Maps the status to a pager index: status 0 gives index 0 and any other status gives
        // index 1. For example, status 2 reloads only while the pager shows index 1.
        int choose = 1;
        if (stuTaskStatus == 0) {
            choose = stuTaskStatus;
        }
        // Both branches restart from page 1 for the visible tab; only the boolean passed to
        // loadTasks differs, and isRefresh is not cleared here.
        if (isRefresh) {
            if (choose == taskListActivity.vp_container.getCurrentItem()) {//当前可见界面刷新

                mPage = 1;
                loadTasks(true);

            }
        } else {
            if (choose == taskListActivity.vp_container.getCurrentItem()) {//当前可见界面刷新
                mPage = 1;
                loadTasks(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the same event names registered in onCreate, so no further events reach this
        // fragment once it is destroyed.
        BaseApplication.getInstance().getKvo().removeObserver("SubmitReadTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitWordTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitNormalTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitObjectSubjectTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitFreelisteningReadTaskSuccess", this);

        BaseApplication.getInstance().getKvo().removeObserver("SetTabCommit", this);
    }


    @Override
    public void onEvent(String event, Object... args) {
        // SetTabCommit and the free-listening event only flag a reload. The other submit events
        // change matching rows to status 2 in place, without any network request.
        if (event.equals("SetTabCommit")) {

            mPage = 1;
            isRefresh = true;

        }else if (event.equals("SubmitFreelisteningReadTaskSuccess")) {
            isRefresh = true;
        } else if (event.equals("SubmitReadTaskSuccess")){
            // This event carries a whole Task, whereas the other submit events carry the task id
            // as a String.
            Task task = (Task) args[0];
            // The status check here uses the event's Task, not the listed row. The loop visits
            // every row and calls notifyDataSetChanged for each row whose id matches.
            if (task.getStuTaskStatus() != 2&&task.getStuTaskStatus()!=3) {

                for (Task t : taskListAdapter.getData()) {
                    if (t.getTaskId().equals(task.getTaskId())) {
                        t.setStuTaskStatus(2);
                        taskListAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (event.equals("SubmitWordTaskSuccess")) {
            // Stops at the first row whose id matches; rows already at status 2 or 3 are left
            // unchanged and no redraw is triggered.
            String id = (String) args[0];

            for (Task t : taskListAdapter.getData()) {
                if (t.getTaskId().equals(id)) {
                    if (t.getStuTaskStatus() != 2&&t.getStuTaskStatus()!=3) {
                        t.setStuTaskStatus(2);
                        taskListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        } else if (event.equals("SubmitNormalTaskSuccess")) {

            String id = (String) args[0];

            for (Task t : taskListAdapter.getData()) {
                if (t.getTaskId().equals(id)) {
                    if (t.getStuTaskStatus() != 2&&t.getStuTaskStatus()!=3) {
                        t.setStuTaskStatus(2);
                        taskListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        } else if (event.equals("SubmitObjectSubjectTaskSuccess")) {

            String id = (String) args[0];

            for (Task t : taskListAdapter.getData()) {
                if (t.getTaskId().equals(id)) {
                    if (t.getStuTaskStatus() != 2&&t.getStuTaskStatus()!=3) {
                        t.setStuTaskStatus(2);
                        taskListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }


    }


    /**
     * Builds the list once per view. It picks the row layout, wires load-more for every task type
     * except 2, and sets up item taps and pull-to-refresh.
     */
    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter's convert method reads different view ids for teachers and students, so the
        // layout chosen here must match the branch taken there.
        if (mUser.isTeacher()) {
            taskListAdapter = new TaskListAdapter(R.layout.list_task_teacher_item, list);
        } else {
            taskListAdapter = new TaskListAdapter(R.layout.list_task_stu_item, list);
        }
        // Task type 2 gets no load-more callback, so only its first page is ever loaded.
        if (taskType != 2) {
            // Passes 10 as the page size to the library's load-more support.
            taskListAdapter.openLoadMore(10);
            taskListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Posting defers the page increment and the request to a later pass of the UI
                    // loop, instead of running them inside the adapter's callback.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {

                            mPage++;
                            loadTasks(false);

                        }

                    });
                }
            });
        }
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A tap while the spinner is showing only stops the spinner; a second tap is
                // needed to open the task.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // Unstarted tasks of type 2 show a toast instead of opening
                    // TaskDetail2Activity.
                    if (taskType == 2 && stuTaskStatus == 0) {
                        showToastText("请在线下完成");
                    } else {
                        Task task = taskListAdapter.getItem(position);
                        TaskDetail2Activity.launch(getActivity(), task.getTaskId(), task.getCheckStatus());
                    }

                }
            }
        });
        int[] colors = getResources().getIntArray(R.array.google_colors);
        mSwipeRefreshLayout.setColorSchemeColors(colors);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                loadTasks(true);

            }
        });


        mRecyclerView.setAdapter(taskListAdapter);
    }


    /**
     * Requests page mPage for the current class, user, task type and status. On success it
     * replaces or appends rows depending on whether mPage is 1.
     */
    private void loadTasks(final boolean isRefresh) {
        // mClazz为null时不按班级筛选
        GroupApi.getInstance().getAllGroupTasks(mClazz == null ? "" : mClazz.getClassId(), mPage, mUser.getUuid(), taskType, stuTaskStatus,
                new FastJsonCallback(getActivity()) {
                    @Override
                    public void success(JSONObject jsonObject) {

                        Logger.e(String.valueOf(jsonObject));
                        // A null body shows the network-error toast and returns without touching
                        // the spinner or the list.
                        if (jsonObject == null) {
                            showToastText(getString(R.string.net_error_msg));
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            TaskListResponse taskListResponse = TaskListResponse.getTaskListResponseFromJsonObject(jsonObject);
                            if (taskListResponse != null) {
                                if (taskListResponse.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                                    // An empty or missing task list on page 1 clears the rows. On
                                    // any page, loadComplete then ends the adapter's load-more
                                    // state.
                                    if (taskListResponse.getTasks() == null || taskListResponse.getTasks().isEmpty()) {
                                        if (mPage == 1) {
                                            if (taskListAdapter.getData() != null) {
                                                taskListAdapter.getData().clear();
                                            }
                                        }
                                        taskListAdapter.loadComplete();

                                    } else {

                                        List<Task> task_list = taskListResponse.getTasks();
                                        {
                                            // Page 1 clears the rows and installs the new list, so
                                            // a refresh never keeps rows from earlier pages; later
                                            // pages append.
                                            if (mPage == 1) {

                                                taskListAdapter.getData().clear();
                                                taskListAdapter.setNewData(task_list);

                                            } else {
                                                taskListAdapter.addData(task_list);
                                            }

                                        }
                                    }

                                } else {
                                    // A status other than success shows the server's message, and
                                    // the list is left unchanged.
                                    Toast.makeText(getActivity(), taskListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }

                    @Override
                    public void error(Throwable error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The rollback happens only when rows exist. For example, if page 3 fails,
                        // mPage drops back to 2, so the next load-more request asks for page 3
                        // again.
                        if (taskListAdapter != null&&!taskListAdapter.getData().isEmpty()) {
                            taskListAdapter.removeAllFooterView();
                            taskListAdapter.showLoadMoreFailedView();
                            mPage--;
                        }

                        Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();

                    }
                });
    }


    /**
     * Posts the product code, ANDROID_ID, app version name, and device model with OS release to
     * the upgrade endpoint, then acts on the XML reply. show_dialog only controls whether an
     * up-to-date toast appears.
     */
    public void checkLastVersion(final boolean show_dialog) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("scode", "TASK_ANDROID");
        data.put("deviceid", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("version", _baseApplication.getAppVersionName());
        data.put("osversion", Build.MODEL + " " + Build.VERSION.RELEASE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://www.app-vendor.example/software/upgrade.html", new RequestParams(data), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The flag is reset before parsing, so it ends up true only when the reply reaches
                // the 402 branch; parse failures leave it false.
                _baseApplication.setNewVersion(false);
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                // 不展开实体引用
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = null;
                try {
                    builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(bytes));
                    Element response = doc.getDocumentElement(); // 得到根节点
                    NodeList listStatus = response.getElementsByTagName("status"); // 获得status节点
                    // A reply without a status element does nothing at all, not even the
                    // up-to-date toast.
                    if (listStatus.getLength() > 0) // 检查是否存在
                    {
                        Element statusElement = (Element) listStatus.item(0); // 得到节点
                        int status = Integer.parseInt(statusElement
                                .getAttribute("code")); // 获得status
                        // Only status code 402 takes the upgrade branch; any other code is treated
                        // as no upgrade.
                        if (status == 402) // 判断返回状态
                        {
                            _baseApplication.setNewVersion(true);
                            NodeList listUrl = response.getElementsByTagName("download_url"); // 获得download_url节点
                            // The URL, version and force flag are stored in fields, because
                            // updateApp and DownloadTask read them later rather than taking
                            // parameters.
                            _downloadURL=listUrl.item(0).getTextContent();
                            NodeList listVersion=response.getElementsByTagName("last_version"); // 获得last_version节点
                            _lastVersion=listVersion.item(0).getTextContent();
                            NodeList listFU=response.getElementsByTagName("is_force_upgrade"); // 获得is_force_upgrade节点
                            _isForceUpgrade=listFU.item(0).getTextContent();
                            // The exact text "1" starts the download at once with no prompt; any
                            // other value only offers the update dialog.
                            if("1".equals(_isForceUpgrade)){
                                updateApp();
                            }else {
                                showNewVersion();
                            }
                        } else {//无升级
                            _baseApplication.setNewVersion(false);
                            if (show_dialog) {
                                showNoUpdate();
                            }
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Network failures of the version check are ignored and produce no message.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    @Override
    public void setTaskType(int task_type) {
        // Only stores the value; it takes effect at the next loadTasks call, not immediately.
        taskType = task_type;
    }

    @Override
    public void setTaskStatus(int task_status) {
        // Only stores the value; onResume also uses it to choose which pager index counts as this
        // tab.
        stuTaskStatus = task_status;

    }

    /**
     * 有新版本下载
     */
    private void showNewVersion() {
        // The positive button starts updateApp; the negative button only closes the dialog.
        new MaterialDialog.Builder(getActivity()).title(R.string.upgrade_j0).content(R.string.hiht_update).positiveText(R.string.update).negativeText(R.string.no_update).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                updateApp();
            }
        }).show();
    }

    /**
     * 无新版本
     */
    private void showNoUpdate() {
        Toast.makeText(getActivity(), getString(R.string.uptodate), Toast.LENGTH_SHORT).show();
    }

    /**
     * Upgrade state shared by checkLastVersion, updateApp and DownloadTask; updateApp must set
     * _upgradeFilePath and _progressBar before the task runs.
     */
    private DownloadDialog _downloadDialog;
    private NumberProgressBar _progressBar;
    private String _downloadURL;
    private String _lastVersion;
    private String _isForceUpgrade;
    private String _upgradeFilePath;
    private DownloadTask _downloadTask;

    /**
     * file download async task
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Acquired in onPreExecute and released in both onCancelled and onPostExecute, because a
         * cancelled AsyncTask runs only onCancelled.
         */
        private PowerManager.WakeLock _wakeLock;
        private Context _context;

        public DownloadTask(Context context) {
            this._context = context;
        }

        @Override
        protected String doInBackground(String... urlArr) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlArr[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP "
                            + connection.getResponseCode() + " "
                            + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(_upgradeFilePath);
                // Copies the body in 4096-byte chunks straight into _upgradeFilePath, which
                // updateApp has already cleared.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                int i = 0;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    // publishing the progress in steps of 3 percent
                    if (i == 0 || (int) ((float) total / fileLength * 100.0F) - 3 > i) {
                        i += 3;
                        publishProgress((int) ((float) total / fileLength * 100.0F));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text becomes the result, so the failure toast appears; the partly
                // written file is left on disk.
                return e.toString();
            } finally {
                try {
                    // Both streams are closed whether the copy succeeded, failed or returned early
                    // on a non-200 code.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
            // The partial lock keeps the CPU running, not the screen; the lock tag is the task's
            // class name.
            _wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            _wakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The bar is always scaled 0 to 100, matching the percentages published from
            // doInBackground.
            _progressBar.setMax(100);
            _progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            _wakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            _wakeLock.release();
            if (_downloadDialog != null && _downloadDialog.isShowing()) {
                _downloadDialog.dismiss();
            }
            // Any error text shows the failure toast and skips the installer.
            if (result != null) {
                Toast.makeText(getActivity(), getString(R.string.upgradefailed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                File updateFile = new File(_upgradeFilePath);
                // If the file is missing, nothing else happens and no message is shown.
                if (updateFile.exists()) {
                    // A downloaded APK whose signers differ from the installed app's signers is
                    // deleted instead of being offered to the installer.
                    if (!hasSameSignatures(getActivity(), updateFile)) {
                        updateFile.delete();
                        Toast.makeText(getActivity(), getString(R.string.upgradefailed),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ACTION_VIEW with the APK MIME type hands the file to the system installer,
                    // and the current activity is then finished.
                    intent.setDataAndType(Uri.fromFile(updateFile),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Compares signer sets, so order does not matter, but an extra or missing signer on either
     * side returns false. Unreadable archives, empty signature lists, or a missing installed
     * package also return false.
     */
    static boolean hasSameSignatures(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 升级程序
     */
    private void updateApp() {
        // 下载升级
        _downloadDialog = new DownloadDialog(getActivity()).builder()
                .setTitle(getString(R.string.upgrade_j0))
                .setCanceledOnTouchOutside(false);
        // The progress bar is fetched here so that DownloadTask.onProgressUpdate can drive it.
        _progressBar = _downloadDialog.getNumberProgressBar();
        // A forced upgrade makes the dialog non-cancellable, so the download cannot be stopped
        // from the dialog.
        if ("1".equals(_isForceUpgrade)){//强制更新
            _downloadDialog.setCancelable(false);
        }else{//非强制更新
            _downloadDialog.setCancelable(true);
        }
        _downloadDialog.show();
        //构造下载目录
        _upgradeFilePath = SDCardUtil.getInstance(getActivity()).path("/AppVendor/Task/Tmp/") + "/" + new File("task_" + _lastVersion + ".apk").getName();
        // The file name passes through File.getName, which keeps only the last path segment; a
        // version "a/b" yields "b.apk". An old file is deleted first; otherwise the missing
        // folders are created.
        File file = new File(_upgradeFilePath);
        if (file.exists()) {
            file.delete();
        } else {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        // Uses the activity as the task's context, which onPreExecute needs to reach the power
        // service.
        _downloadTask = new DownloadTask(getActivity());
        _downloadTask.execute(_downloadURL);
        // The cancel listener calls cancel(true), which interrupts the download and makes
        // onCancelled release the wake lock.
        _downloadDialog.setOnCancelListener(new DownloadDialog.CancelListener() {

            @Override
            public void onCancel() {
                _downloadTask.cancel(true);
            }
        });
    }


    /**
     * A non-static inner class, because convert reads the fragment's taskType, stuTaskStatus and
     * mUser for every row.
     */
    public class TaskListAdapter extends BaseQuickAdapter<Task> {

        public TaskListAdapter(int layoutResId, List<Task> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Task task) {

            ImageView img_type = baseViewHolder.getView(R.id.img_type);
            TextView tv_end_time = baseViewHolder.getView(R.id.tv_end_time);
            TextView tv_summary = baseViewHolder.getView(R.id.tv_summary);
            TextView txt_title = baseViewHolder.getView(R.id.txt_title);
            TextView tv_start = baseViewHolder.getView(R.id.tv_start);
            TextView tv_score = baseViewHolder.getView(R.id.tv_score);
            LinearLayout ll_start = baseViewHolder.getView(R.id.ll_start);
            // Unstarted tasks of type 2 hide the start area. Rows are recycled, and the area is
            // never made visible again here.
            if (taskType == 2 && stuTaskStatus == 0) {
                ll_start.setVisibility(View.GONE);
            }

            // Maps task type codes to icons: codes 1, 2 and 5 share one icon, 4 and 8 share
            // another, 3 and 9 have their own, and any other code uses the default.
            switch (task.getTaskType().getCode()) {
                case 1:
                    img_type.setImageResource(R.drawable.read_write);
                    break;
                case 2:
                    img_type.setImageResource(R.drawable.read_write);
                    break;
                case 3:
                    img_type.setImageResource(R.drawable.recite_word);
                    break;
                case 4:
                    img_type.setImageResource(R.drawable.hear);
                    break;
                case 5:
                    img_type.setImageResource(R.drawable.read_write);
                    break;
                case 8:
                    img_type.setImageResource(R.drawable.hear);
                    break;
                case 9:
                    img_type.setImageResource(R.drawable.ziyoutinshuo);
                    break;
                default:
                    img_type.setImageResource(R.drawable.ic_type_normal);
                    break;
            }

            if (mUser.isTeacher()) {
                baseViewHolder.setText(R.id.txt_title, task.getTitle());
                // For example, an assign count of 30, a commit count of 25 and a check count of 20
                // show 5 not submitted and 5 not reviewed.
                baseViewHolder.setText(R.id.txt_task_num, "人数:" + task.getAssignCount());
                baseViewHolder.setText(R.id.txt_status, "未提交:" + (task.getAssignCount() - task.getCommitCount()));
                baseViewHolder.setText(R.id.txt_task_correct, "未批阅:" + (task.getCommitCount() - task.getCheckCount()));
            } else {
                {
                    {

                        txt_title.setText(task.getTitle());
                        // For task type 8 on the status-2 tab, a task whose check status is not 2
                        // shows no score and a not-reviewed label instead.
                        if(taskType==8&&stuTaskStatus==2&&task.getCheckStatus()!=2){
                            tv_score.setText("");
                            tv_start.setText("未批阅");
                        }else if (stuTaskStatus == 2) {
                            txt_title.setTextColor(getResources().getColor(R.color.green_text_color));
                            tv_score.setText(task.getCheckScore() + "");
                            tv_start.setText("分");
                        }
                        // A row with status 1 overwrites tv_start with the keep-reading text,
                        // replacing any label set just above.
                        if (task.getStuTaskStatus() == 1) {
                            tv_start.setText(getResources().getString(R.string.keep_reading));
                        }
                        // Backgrounds are reassigned on every bind, because recycled holders may
                        // carry another row's images.
                        baseViewHolder.getView(R.id.img_state_unfinish).setBackgroundResource(R.drawable.ic_task_state);
                        baseViewHolder.getView(R.id.img_state_finish).setBackgroundResource(R.drawable.ic_state_unfinish);

                        boolean finish = false;
                        boolean check = false;
                        // A row counts as finished at status 2 or 3, which are the same values the
                        // submit events in onEvent check before marking a row.
                        if (task.getStuTaskStatus() == 2 || task.getStuTaskStatus() == 3) {
                            finish = true;
                        }
                        // A row counts as checked at check status 1 or 2; being checked takes
                        // priority over being finished when picking the icon.
                        if (task.getCheckStatus() == 1 || task.getCheckStatus() == 2) {
                            check = true;
                        }


                        // The deadline is formatted through DateUtil.toFriendlyDate and prefixed
                        // with the localized end label.
                        tv_end_time.setText(getString(R.string.end) + ":" + DateUtil.toFriendlyDate(task.getFinishDatetime()));
                        tv_summary.setText(task.getContentSummary() + "");
                        // Both icons get an explicit visibility on every bind: a checked row shows
                        // only the finish icon, and otherwise the unfinish icon shows only when
                        // the task is finished.
                        if (check) {
                            baseViewHolder.getView(R.id.img_state_finish).setVisibility(check ? View.VISIBLE : View.INVISIBLE);
                            baseViewHolder.getView(R.id.img_state_unfinish).setVisibility(View.INVISIBLE);
                        } else {
                            baseViewHolder.getView(R.id.img_state_unfinish).setVisibility(finish ? View.VISIBLE : View.INVISIBLE);
                            baseViewHolder.getView(R.id.img_state_finish).setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }
        }
    }
}
