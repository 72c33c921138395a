/*
 * Shows a paged list of summer-work books for the current user and opens a task list for the book
 * the user taps. onCreate finds the views, sets up the recycler view, adapter and swipe-refresh
 * layout, then turns the spinner on and starts the first load. Pull-to-refresh resets mPage to 1,
 * and load-more raises it by one; both then call loadTasks. The load callback replaces the
 * adapter's data on page 1 and appends it on later pages. After a failed load it steps mPage back,
 * but only when rows are already shown.
 */
package cn.j0.yijiao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.ShuJiaBook;
import cn.j0.yijiao.dao.bean.task.ShujiaListResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.activity.task.TaskListActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SummerWorkListActivity extends BaseActivity {

    @Bind(R.id.comm_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.comm_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private Session mSession;
    /**
     * Page counter shared by refresh, load-more and the response callback. A value of 1 means the
     * next result replaces the list, and any higher value means it is appended.
     */
    private int mPage = 1;
    private SummerWorkAdapter summerWorkAdapter;
    /**
     * Initially empty list handed to the adapter when it is built.
     */
    List<ShuJiaBook> list = new ArrayList<ShuJiaBook>();


    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summer_work_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.comm_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.comm_swipe_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setupRecyclerView();

        setAppSupportActionBar(toolbar, R.string.main_menu_work_list);
        // Moves the spinner's resting position down by 24 dp converted to pixels for this display;
        // at a density of 2.0 that is 48 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Shows the spinner before the first request. The callbacks turn it off when a non-null
        // response arrives or the request fails.
        mSwipeRefreshLayout.setRefreshing(true);
        loadTasks();
        mPage = 1;

    }

    /**
     * 初始化列表
     * Initialise the Recycler view
     */
    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        summerWorkAdapter = new SummerWorkAdapter(R.layout.list_summer_work_item, list);
        // Turns on the adapter's load-more support with 10 passed as the page size; the listener
        // below is called when more rows are requested.
        summerWorkAdapter.openLoadMore(10);
        summerWorkAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Defers the page increment and the request to a later pass of the view's message
                // queue instead of running them inside the adapter's callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPage++;
                        loadTasks();
                    }
                });
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A tap during a refresh only hides the spinner and is consumed, so no book opens
                // until the user taps again.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                final ShuJiaBook book = summerWorkAdapter.getItem(position);
                Intent taskDetailIntent = new Intent(SummerWorkListActivity.this, TaskListActivity.class);
                // Marks the target list as summer work and passes the book itself as an extra, so
                // ShuJiaBook must fit one of Intent's putExtra overloads.
                taskDetailIntent.putExtra(TaskListActivity.KEY_WORK_TYPE, TaskListActivity.KEY_WORK_TYPE_SUMMER);
                taskDetailIntent.putExtra(TaskListActivity.KEY_SUMMER_TASK, book);
                startActivity(taskDetailIntent);
            }
        });

        int[] colors = this.getResources().getIntArray(R.array.google_colors);
        mSwipeRefreshLayout.setColorSchemeColors(colors);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1, so the response replaces the
                // current rows.
                mPage = 1;
                loadTasks();
            }
        });

        mRecyclerView.setAdapter(summerWorkAdapter);
    }


    private void loadTasks() {
        // Only the current user's uuid is sent; mPage is not part of the request, so below it only
        // decides whether the result replaces or extends the list.
        GroupApi.getInstance().getShujiaWorkList(Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                if (jsonObject != null) {
                    Logger.e(jsonObject.toJSONString());
                }
                // A null body is reported as a network error; the toast shows and the spinner is
                // left as it is.
                if (jsonObject == null) {
                    showToastText(getString(R.string.net_error_msg));
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    ShujiaListResponse shujiaResponse = ShujiaListResponse.getShujiaListResponseFromJsonObject(jsonObject);
                    if (shujiaResponse != null) {
                        if ((shujiaResponse.shuJiaBooks != null) && (!shujiaResponse.shuJiaBooks.isEmpty())) {
                            // On page 1 the old rows are cleared and the new list installed, so 5
                            // rows shown and 3 returned ends with those 3. Later pages append, so
                            // 10 shown plus 10 returned gives 20.
                            if (mPage == 1) {
                                summerWorkAdapter.getData().clear();
                                summerWorkAdapter.setNewData(shujiaResponse.shuJiaBooks);
                            } else {
                                summerWorkAdapter.addData(shujiaResponse.shuJiaBooks);
                            }
                        } else if ((shujiaResponse.shuJiaBooks == null) || shujiaResponse.shuJiaBooks.isEmpty()) {
                            // A missing or empty list empties the screen only on page 1; on any
                            // page loadComplete tells the adapter the load-more request has
                            // finished.
                            if ((mPage == 1) && (summerWorkAdapter.getData() != null)) {
                                summerWorkAdapter.getData().clear();
                                summerWorkAdapter.notifyDataSetChanged();
                            }
                            summerWorkAdapter.loadComplete();
                        } else {
                            Toast.makeText(getActivity(), shujiaResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void error(Throwable error) {
                super.error(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // Only when rows are already shown is the footer replaced by the load-more failure
                // view and mPage stepped back. For example, a failed page 3 leaves mPage at 2, so
                // the next load-more sets it to 3 again.
                if ((summerWorkAdapter != null) && (!summerWorkAdapter.getData().isEmpty())) {
                    summerWorkAdapter.removeAllFooterView();
                    summerWorkAdapter.showLoadMoreFailedView();
                    mPage--;
                }
                Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Adapter over ShuJiaBook rows built with the item layout passed in; for each bound row,
     * convert writes the book's title into txt_title.
     */
    public class SummerWorkAdapter extends BaseQuickAdapter<ShuJiaBook> {
        public SummerWorkAdapter(int layoutResId, List<ShuJiaBook> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ShuJiaBook book) {
            TextView txtTitle = baseViewHolder.getView(R.id.txt_title);
            txtTitle.setText(book.title);
        }
    }

}
