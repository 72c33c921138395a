/*
 * Shows a paged list of summer-book tasks for the signed-in user inside one page of a
 * TaskListActivity pager, and also holds an app-upgrade flow. Tasks are fetched through GroupApi
 * using the book's workbook id, this page's student status and a page number. Loads start from
 * onResume or setUserVisibleHint on first display or after a refresh flag, from pull-to-refresh,
 * or from the adapter's load-more callback. All of them go through loadTasks, which replaces or
 * appends adapter data depending on mPage. KVO submit events either mark a listed task finished in
 * place or flag the list for a reload. The upgrade path runs checkLastVersion, then a dialog or
 * updateApp, then DownloadTask, which saves the package file and opens the installer.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cn.j0.yijiao.dao.bean.task.ShuJiaBook;
import cn.j0.yijiao.dao.bean.task.SummerTaskListResponse;
import cn.j0.yijiao.dao.bean.task.Task;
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
import cn.j0.yijiao.utils.StringUtil;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements KVO.Observer to receive submit events, the activity's status interface so the pager
 * can set the type and status before display, and the swipe-refresh listener.
 */
public class SummerTaskListFragment extends BaseFragment implements KVO.Observer, TaskListActivity.TaskStatuesInterface,SwipeRefreshLayout.OnRefreshListener {
    public static final String FRAGMENTARGS_KEY_CLASS = "FRAGMENTARGS_KEY_CLASS";
    private static final int PRELOAD_SIZE = 6;
    /**
     * Argument key for the student status, read with a default of 0 and sent to the server as the
     * status filter.
     */
    public static final String KEY_TASKSTATUS = "key_status";

    @Bind(R.id.comm_recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.comm_swipe_layout) SwipeRefreshLayout mSwipeRefreshLayout;

    private User mUser;
    private Clazz mClazz;
    private ShuJiaBook mBook;
    /**
     * Value 2 turns off load-more; with status 0 it also hides the start area and blocks opening
     * tasks. Value 8 changes how graded rows show their score.
     */
    private int taskType;
    /**
     * Status 1 selects pager page 0 in onResume and any other value selects page 1; status 2 makes
     * rows show grading results.
     */
    private int stuTaskStatus;
    /**
     * One-based page index: reset to 1 on refresh, raised before each load-more, and lowered again
     * when a load fails while rows are present.
     */
    private int mPage = 1;
    private boolean mIsFirstTimeTouchBottom = true;
    private TaskListAdapter taskListAdapter;
    /**
     * isFirst stays true until the first load. isRefresh is set by the free-listening submit event
     * so the page reloads the next time it becomes visible.
     */
    private boolean isFirst = true;
    private boolean isRefresh = false;

    private BaseApplication _baseApplication = BaseApplication.getInstance();
    private DownloadTask _downloadTask;
    private String _downloadURL;
    private String _isForceUpgrade;
    private String _lastVersion;
    private String _upgradeFilePath;
    /**
     * Initial backing list passed to the adapter in setupRecyclerView; later reads go through the
     * adapter's getData.
     */
    List<Task> list = new ArrayList<>();
    private DownloadDialog _downloadDialog;
    private NumberProgressBar _progressBar;

    /**
     * Passes only the task type, so the class, summer book and status that onCreate reads stay
     * unset for this launcher.
     */
    public static void launch(Activity from, int taskType) {
        FragmentArgs args = new FragmentArgs();
        args.add("TASKTYPE", taskType);
        FragmentContainerActivity.launch(from, SummerTaskListFragment.class, args);
    }

    public static void launch(Activity from, Clazz clazz) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_CLASS, clazz);
        FragmentContainerActivity.launch(from, SummerTaskListFragment.class, args);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each tag registered here is removed in onDestroy, so a new tag needs an entry in both
        // places and a branch in onEvent.
        BaseApplication.getInstance().getKvo().registerObserver("SubmitReadTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitWordTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitNormalTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitObjectSubjectTaskSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver("SubmitFreelisteningReadTaskSuccess", this);

        mUser = Session.getInstance().getCurrentUser();
        // Missing keys leave mClazz and mBook null and the ints at 0. loadTasks reads
        // mBook.workbookId, so the summer_book argument must be supplied before any load.
        if (getArguments() != null) {
            mClazz = (Clazz) getArguments().getSerializable(FRAGMENTARGS_KEY_CLASS);
            taskType = getArguments().getInt("TASKTYPE");
            mBook = (ShuJiaBook) getArguments().getSerializable("summer_book");
            stuTaskStatus = getArguments().getInt(KEY_TASKSTATUS, 0);
        }
    }

    @Override protected void initViewOnce(View view) {

    }

    @Override protected void initViewAlways(View view) {

    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.comm_refresh_recycler_view, container, false);
        // Binding must come before setupRecyclerView, because that method uses the bound
        // RecyclerView and SwipeRefreshLayout.
        ButterKnife.bind(this, fragmentView);
        setupRecyclerView();
        return fragmentView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Moves the refresh spinner 24dp down, converted to pixels for this screen's density. The
        // spinner starts at once and is cleared when a load gets a non-null response or fails.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setRefreshing(true);
        mPage = 1;
    }
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager shows its first page before the fragment is created; onResume loads that one.
        if (isVisibleToUser && isResumed() && (isFirst || isRefresh)) {
            loadTasks(true);
            // Clearing both flags means later visibility changes do not reload again until another
            // free-listening submit sets isRefresh.
            isFirst = false;
            isRefresh = false;
        }
    }

    @Override public void onResume() {
        super.onResume();
        TaskListActivity activity = (TaskListActivity) getActivity();
        // Maps this fragment's status to its pager index: status 1 is page 0 and the rest are page
        // 1. Only the page currently shown loads here; a hidden page waits for setUserVisibleHint.
        int pagePosition = this.stuTaskStatus == 1 ? 0 : 1;
        if ((this.isRefresh || this.isFirst) && pagePosition == activity.vp_container.getCurrentItem()) {
            this.isFirst = false;
            loadTasks(true);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("SubmitReadTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitWordTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitNormalTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitObjectSubjectTaskSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("SubmitFreelisteningReadTaskSuccess", this);
    }

    @Override public void onEvent(String eventTag, Object... values) {
        // The free-listening submit carries no task to patch, so the list is only flagged to
        // reload the next time it is shown.
        if (eventTag.equals("SubmitFreelisteningReadTaskSuccess")) {
            this.isRefresh = true;
        } else if (eventTag.equals("SubmitReadTaskSuccess")) {
            // This event carries the Task itself. Statuses 2 and 3 both count as finished, so an
            // already finished task is left alone. Otherwise every row with the same id is set to
            // 2, with a redraw after each match.
            Task task = (Task) values[0];
            if (task.getStuTaskStatus() == 2 || task.getStuTaskStatus() == 3) return;
            for (Task listedTask : this.taskListAdapter.getData()) {
                if (listedTask.getTaskId().equals(task.getTaskId())) {
                    listedTask.setStuTaskStatus(2);
                    this.taskListAdapter.notifyDataSetChanged();
                }
            }
        } else if (eventTag.equals("SubmitWordTaskSuccess")) { // 提交单词数据成功
            // The remaining events carry the task id string. The first matching row is set to 2
            // unless it is already 2 or 3, and the loop stops at that first match either way.
            String workId = (String) values[0];
            for (Task task : taskListAdapter.getData()) {
                if (task.getTaskId().equals(workId)) {
                    if (task.getStuTaskStatus() == 2 || task.getStuTaskStatus() == 3) break;
                    task.setStuTaskStatus(2);
                    taskListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (eventTag.equals("SubmitNormalTaskSuccess")) { // 提交数据成功
            String workId = (String) values[0];
            for (Task task : taskListAdapter.getData()) {
                if (task.getTaskId().equals(workId)) {
                    if (task.getStuTaskStatus() == 2 || task.getStuTaskStatus() == 3) break;
                    task.setStuTaskStatus(2);
                    taskListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (eventTag.equals("SubmitObjectSubjectTaskSuccess")) { // 提交数据成功
            String workId = (String) values[0];
            for (Task task : taskListAdapter.getData()) {
                if (task.getTaskId().equals(workId)) {
                    if (task.getStuTaskStatus() == 2 || task.getStuTaskStatus() == 3) break;
                    task.setStuTaskStatus(2);
                    taskListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void setTaskType(int type) {
        taskType = type;
    }

    @Override public void setTaskStatus(int status) {this.stuTaskStatus = status;

    }

    @Override public void onRefresh() {
        // Pull-to-refresh restarts at page 1, so the response replaces the list instead of
        // appending to it.
        mPage = 1;
        loadTasks(true);
    }

    /**
     * Binds one Task per row into the teacher or student layout chosen in setupRecyclerView,
     * reading taskType, stuTaskStatus and mUser from the enclosing fragment.
     */
    public class TaskListAdapter extends BaseQuickAdapter<Task> {

        public TaskListAdapter(int layoutResId, List<Task> data) {
            super(layoutResId, data);
        }

        @Override protected void convert(BaseViewHolder baseViewHolder, Task task) {
            ImageView img_type=baseViewHolder.getView(R.id.img_type);
            TextView tv_end_time=baseViewHolder.getView(R.id.tv_end_time);
            TextView tv_summary=baseViewHolder.getView(R.id.tv_summary);
            TextView txt_title=baseViewHolder.getView(R.id.txt_title);
            TextView tv_start=baseViewHolder.getView(R.id.tv_start);
            TextView tv_score=baseViewHolder.getView(R.id.tv_score);
            LinearLayout ll_start=baseViewHolder.getView(R.id.ll_start);
            if (taskType == 2 && stuTaskStatus == 0) ll_start.setVisibility(View.GONE);
            // Types 1, 2 and 5 share the read-write icon and types 4 and 8 share the listening
            // icon; any other type gets the normal icon.
            switch (task.summerTaskType) {
                case 1:
                    img_type.setImageResource(R.drawable.read_write);
                    break;
                case 2:
                    img_type.setImageResource(R.drawable.read_write);
                    break;
                case 3: // 记单词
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
                case 9: // 自由听说
                    img_type.setImageResource(R.drawable.ziyoutinshuo);
                    break;
                default:
                    img_type.setImageResource(R.drawable.ic_type_normal);
                    break;
            }

            // Teachers see counts. For example, 30 assigned, 25 committed and 20 checked shows 5
            // not submitted and 5 not reviewed.
            if (mUser.isTeacher()) {
                baseViewHolder.setText(R.id.txt_title, task.getTitle());
                baseViewHolder.setText(R.id.txt_task_num, "人数:" + task.getAssignCount());
                baseViewHolder.setText(R.id.txt_status, "未提交:" + (task.getAssignCount() - task.getCommitCount()));
                baseViewHolder.setText(R.id.txt_task_correct, "未批阅:" + (task.getCommitCount() - task.getCheckCount()));
            } else {
                txt_title.setText(task.getTitle());
                // On the graded page under type 8, a task whose check status is not 2 shows a
                // not-reviewed label with no score. Any other graded-page row shows its check
                // score in green with a points suffix.
                if (taskType == 8 && stuTaskStatus == 2 && task.getCheckStatus() != 2) {
                    tv_score.setText("");
                    tv_start.setText("未批阅");
                } else if (stuTaskStatus == 2) {
                    txt_title.setTextColor(getResources().getColor(R.color.green_text_color));
                    tv_score.setText("" + task.getCheckScore());
                    tv_start.setText("分");
                }
                baseViewHolder.getView(R.id.img_state_unfinish).setBackgroundResource(R.drawable.ic_task_state);
                baseViewHolder.getView(R.id.img_state_finish).setBackgroundResource(R.drawable.ic_state_unfinish);
                // Student status 2 or 3 counts as finished, and check status 1 or 2 counts as
                // checked. A checked task shows only the finish image; an unchecked one shows the
                // unfinish image only when it is finished.
                boolean isTaskFinish = task.getStuTaskStatus() == 2 || task.getStuTaskStatus() == 3;
                boolean isTaskCheck = task.getCheckStatus() == 1 || task.getCheckStatus() == 2;
                tv_end_time.setText(getString(R.string.end) + ":" + DateUtil.toFriendlyDate(task.appfinishDatetime));
                if (!StringUtil.isEmpty(task.getContentSummary()))
                    tv_summary.setText("" + task.getContentSummary());

                if (isTaskCheck) {
                    baseViewHolder.getView(R.id.img_state_finish).setVisibility(isTaskCheck ? View.VISIBLE : View.INVISIBLE);
                    baseViewHolder.getView(R.id.img_state_unfinish).setVisibility(View.INVISIBLE);
                } else {
                    baseViewHolder.getView(R.id.img_state_unfinish).setVisibility(isTaskFinish ? View.VISIBLE : View.INVISIBLE);
                    baseViewHolder.getView(R.id.img_state_finish).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The layout must match what convert reads: teacher rows use ids such as txt_task_num, and
        // student rows use ids such as tv_score and ll_start.
        if (mUser.isTeacher()) taskListAdapter = new TaskListAdapter(R.layout.list_task_teacher_item, list);
        else taskListAdapter = new TaskListAdapter(R.layout.list_task_stu_item, list);
        // Type 2 lists get no load-more, so they show only the first page the server returns.
        if (taskType != 2){
            taskListAdapter.openLoadMore(10);
            taskListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override public void onLoadMoreRequested() {
                    // Posting runs the page increment and request on a later main-thread pass
                    // rather than inside the adapter's callback.
                    mRecyclerView.post(new Runnable() {
                        @Override public void run() {
                            mPage++;
                            loadTasks(false);
                        }
                    });
                }
            });
        }
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A tap during a refresh only stops the spinner and opens nothing.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (taskType == 2 && stuTaskStatus == 0){
                    showToastText("请在线下完成");
                    return;
                }
                // Position i indexes the adapter data; the task id and check status are passed on
                // to the detail screen.
                Task model=taskListAdapter.getItem(i);
                TaskDetail2Activity.launch(getActivity(),model.getTaskId(),model.getCheckStatus());
            }
        });
        int[] colors = getResources().getIntArray(R.array.google_colors);
        mSwipeRefreshLayout.setColorSchemeColors(colors);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setAdapter(taskListAdapter);
    }

    private void loadTasks(final boolean isRefresh) {
        // mPage is read once when the call is made and again in the callback to choose between
        // replacing and appending. For example, page 1 with 8 tasks replaces the list, page 3 with
        // 8 tasks appends them, and an empty successful page 3 calls loadComplete to end
        // load-more.
        GroupApi.getInstance().getShujiaWorkDetailList(mUser.getUuid(), mBook.workbookId, stuTaskStatus, mPage, new FastJsonCallback(getActivity()) {
            @Override public void success(JSONObject jsonObject) {
                Logger.e(String.valueOf(jsonObject));
                // A null body shows a network error and leaves the spinner and the list as they
                // were.
                if (jsonObject == null) {
                    showToastText(getString(R.string.net_error_msg));
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    SummerTaskListResponse taskListResponse = SummerTaskListResponse.getTaskListResponseFromJsonObject(jsonObject);
                    if (taskListResponse != null) {
                        if (taskListResponse.getTasks() != null && !taskListResponse.getTasks().isEmpty()) {
                            List<Task> tasks = taskListResponse.getTasks();
                            if (mPage == 1) {
                                taskListAdapter.getData().clear();
                                taskListAdapter.setNewData(tasks);
                            } else {
                                taskListAdapter.addData(tasks);
                            }
                        } else if (taskListResponse.getStatus() != AppConstant.RESPONSE_STATUS_SUCCESS) {
                            Toast.makeText(getActivity(), taskListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (mPage == 1) {
                                // An empty successful first page empties the list, so a refresh
                                // that finds nothing clears old rows.
                                if (taskListAdapter.getData() != null) taskListAdapter.getData().clear();
                            }
                            taskListAdapter.loadComplete();

                        }
                    }
                }
            }

            @Override public void error(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // When rows are present, the footer switches to the failed view and mPage drops by
                // one, undoing a load-more increment so the same page is requested again. With no
                // rows, only the toast appears.
                if (taskListAdapter != null && !taskListAdapter.getData().isEmpty()) {
                    taskListAdapter.removeAllFooterView();
                    taskListAdapter.showLoadMoreFailedView();
                    mPage--;
                }
                Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(e), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 检查版本更新
     */
    public void checkLastVersion(final boolean isShowInfo) {
        // Request fields for the upgrade check are a source code, the device's Android ID, the app
        // version name, and the model joined with the OS release.
        Map<String, String> bizParams = new HashMap<>();
        // update app's source
        bizParams.put("scode", "TASK_ANDROID");
        // get mobile device's mark
        bizParams.put("deviceid", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        // get app's version
        bizParams.put("version", _baseApplication.getAppVersionName());
        // get mobile device's version
        bizParams.put("osversion", Build.MODEL + " " + Build.VERSION.RELEASE);

        AsyncHttpClient updateClient = new AsyncHttpClient();
        String updateUrl = "https://upgrade.example/software/upgrade.html";
        updateClient.post(updateUrl, new RequestParams(bizParams), new AsyncHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Resetting the flag first means any response other than code 402 leaves no stale
                // new-version flag.
                _baseApplication.setNewVersion(false);

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not expand entity references from the response
                factory.setExpandEntityReferences(false);
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.parse(new ByteArrayInputStream(bytes));
                    Element element = document.getDocumentElement();

                    // Only the first status element counts. If there is none, nothing further
                    // happens, and no message shows even when isShowInfo is true.
                    NodeList statusList = element.getElementsByTagName("status");
                    if (statusList.getLength() > 0) {
                        Element status = (Element) statusList.item(0);
                        int code = Integer.parseInt(status.getAttribute("code"));
                        // Code 402 is treated as an available update. The download URL, latest
                        // version and force flag are read from the first element of each tag. A
                        // force flag of "1" goes straight to the download; any other value shows a
                        // dialog first.
                        if (code == 402) {
                            _baseApplication.setNewVersion(true);
                            // get new version url
                            _downloadURL = element.getElementsByTagName("download_url").item(0).getTextContent();
                            // get new version
                            _lastVersion = element.getElementsByTagName("last_version").item(0).getTextContent();
                            // whether force update
                            _isForceUpgrade = element.getElementsByTagName("is_force_upgrade").item(0).getTextContent();

                            if ("1".equals(_isForceUpgrade))
                            // update
                                updateApp();
                            else
                            // show update info dialog
                                showNewVersion();
                        } else {
                            _baseApplication.setNewVersion(false);

                            // isShowInfo controls only the up-to-date toast; the update paths
                            // above ignore it.
                            if (isShowInfo) showNoUpdate();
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

            @Override public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * 新版本info
     */
    private void showNewVersion() {
        // Only the positive button has a callback; the negative button just closes the dialog
        // without downloading.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.upgrade_j0)
                .content(R.string.hiht_update)
                .positiveText(R.string.update)
                .negativeText(R.string.no_update)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        updateApp();
                    }
                })
                .show();
    }

    // 已是最新版本
    private void showNoUpdate() {
        Toast.makeText(getActivity(), getString(R.string.uptodate), Toast.LENGTH_SHORT).show();
    }

    /**
     * 下载最新版本
     */
    private void updateApp() {
        // Outside touches never close the dialog, and the back key can cancel it only when the
        // update is not forced.
        _downloadDialog = new DownloadDialog(getActivity())
                .builder()
                .setTitle(getString(R.string.upgrade_j0))
                .setCanceledOnTouchOutside(false);
        _progressBar = _downloadDialog.getNumberProgressBar();
        if ("1".equals(_isForceUpgrade))
            _downloadDialog.setCancelable(false);
        else
            _downloadDialog.setCancelable(true);

        _downloadDialog.show();

        // <sdcard>/J0/Task/Tmp/task_<version>.apk
        _upgradeFilePath = SDCardUtil.getInstance(getActivity()).path("/J0/Task/Tmp/") + "/" + new File("task_" + _lastVersion + ".apk").getName();

        File file = new File(_upgradeFilePath);
        // An old file at this path is deleted so the download starts fresh; otherwise the parent
        // folder is created if it is missing.
        if (file.exists()) {
            file.delete();
        } else {
            File parent = file.getParentFile();
            if (!parent.exists())
                parent.mkdirs();
        }

        // _upgradeFilePath must be set before execute, because the background thread opens that
        // path for writing.
        _downloadTask = new DownloadTask(getActivity());
        _downloadTask.execute(_downloadURL);

        // Cancelling the dialog cancels the task, and AsyncTask then calls onCancelled instead of
        // onPostExecute, which is where the wake lock is released.
        _downloadDialog.setOnCancelListener(new DownloadDialog.CancelListener() {
            @Override
            public void onCancel() {
                _downloadTask.cancel(true);
            }
        });
    }

    /**
     * Downloads the package to _upgradeFilePath on a background thread under a partial wake lock,
     * feeding the dialog's progress bar. It returns null on success or an error text, which
     * onPostExecute treats as failure.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(_upgradeFilePath);

                // The response is copied in 4 KB chunks, and each chunk is written before progress
                // is recomputed from the running total.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                int _count = 0;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    // publish progress in steps of about 3 percent
                    int progress = (int) (((float) total / (float) fileLength) * 100);
                    // _count trails progress in steps of 3. The first chunk publishes and sets it
                    // to 3, the next publish needs progress above 6, then above 9, and so on.
                    // After a large jump, publishing repeats on the following chunks until _count
                    // catches up.
                    if (_count == 0 || progress - 3 > _count) {
                        _count += 3;
                        publishProgress(progress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The lock is tagged with the task's class name and released in exactly one of
            // onCancelled or onPostExecute.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Published values are percentages, so the maximum is fixed at 100 before each update.
            _progressBar.setMax(100);
            _progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            if (_downloadDialog != null && _downloadDialog.isShowing())
                _downloadDialog.dismiss();

            // Any non-null result, whether an HTTP status line or exception text, shows the same
            // upgrade-failed toast and leaves the file in place.
            if (result != null)
                Toast.makeText(getActivity(), getString(R.string.upgradefailed), Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(_upgradeFilePath);
                if (file.exists()) {
                    // The package goes to the installer only if TaskListFragment.hasSameSignatures
                    // accepts it; otherwise the file is deleted and the failure toast shows.
                    if (!TaskListFragment.hasSameSignatures(getActivity(), file)) {
                        file.delete();
                        Toast.makeText(getActivity(), getString(R.string.upgradefailed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens the system installer with a file URI and the package MIME type, then
                    // finishes the host activity.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
                    getActivity().finish();
                }
            }

        }
    }
}
