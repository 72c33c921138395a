/*
 * Shows the current user's weekly reports as a list that loads one page at a time, with
 * pull-to-refresh and tap-to-open detail. Each load goes through asyncGetWeeklies: a first load
 * resets to page 1 and clears the shared weeklyList, while a later load appends the next page.
 * WeeklyAdapter draws rows straight from weeklyList. The scroll listener is installed only once a
 * first load returns at least a full page; when the list reaches the bottom it adds a footer and
 * asks for the next page. The finish flag and the footer are restored in both the success and the
 * error callbacks.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.weekly.Weekly;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.weekly.WeeklyDetailActivity;
import cn.j0.yijiao.ui.widgets.MaterialRippleLayout;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_weekly)
public class WeeklyFragment extends BaseFragment {

    public static final String TAG = "WeeklyFragment";

    /**
     * Read once in initViewOnce; its uuid is sent with every list request.
     */
    private User user;

    /**
     * True when no next-page request is in flight; it stops repeated onScroll calls from firing
     * duplicate requests.
     */
    private boolean finish = true;
    private int pageSize = 20;
    /**
     * One-based page to request next; a first load resets it to 1 and the scroll listener
     * increments it.
     */
    private int pageNum = 1;

    private WeeklyAdapter adapter;
    private View footView;

    /**
     * Last query used; next-page loads reuse it so later pages match the first. It stays null
     * until a pull-to-refresh sets it to an empty string.
     */
    private String search;

    @ViewInject(R.id.refreshControl)
    private SwipeRefreshLayout refreshControl;
    @ViewInject(R.id.listView)
    private ListView listView;

    private List<Weekly> weeklyList;

    /**
     * Opens the shared container activity hosting this fragment with no arguments; onViewCreated
     * depends on that host type.
     */
    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, WeeklyFragment.class, null);
    }

    @Override
    protected void initViewOnce(View view) {
        user = Session.getInstance().getCurrentUser();

        weeklyList = new ArrayList<>();

        // The footer is added before setAdapter and removed right after, so the list can take
        // footers later. Older Android versions accept addFooterView only before an adapter is
        // set.
        footView = View.inflate(getActivity(), R.layout.footview_comment_list, null);
        listView.addFooterView(footView);

        adapter = new WeeklyAdapter(getActivity(), weeklyList);
        listView.setAdapter(adapter);
        listView.removeFooterView(footView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The loading footer is not selectable, so position indexes weeklyList directly.
                Weekly weekly = weeklyList.get(position);

                Bundle bundle = new Bundle();
                bundle.putParcelable("weekly", weekly);
                gotoActivity(WeeklyDetailActivity.class, bundle);
            }
        });

        int[] colors = getResources().getIntArray(R.array.google_colors);
        refreshControl.setColorSchemeColors(colors);
        // Converts 24 dp to pixels for the spinner's end offset, e.g. 48 px at a display density
        // of 2.0.
        refreshControl.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshControl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads the unfiltered list from page 1.
                search = "";
                asyncGetWeeklies(true, search);
            }
        });

        refreshControl.setRefreshing(true);
        // On this first load, search is still null.
        asyncGetWeeklies(true, search);
    }

    @Override
    protected void initViewAlways(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast holds because launch hosts this fragment in FragmentContainerActivity.
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.main_menu_my_weekly);
        setHasOptionsMenu(false);
    }

    /**
     * isFirst true means restart at page 1 and drop existing rows; false means fetch pageNum and
     * append. The search argument replaces the stored query.
     */
    public void asyncGetWeeklies(final boolean isFirst, String search) {
        this.search = search;

        if (isFirst) {
            this.pageNum = 1;

            // The list is cleared in place, so the adapter, which holds the same list, sees it
            // empty at once.
            if (!weeklyList.isEmpty()) {
                weeklyList.clear();
                adapter.notifyDataSetChanged();
            }
        }

        refreshControl.setRefreshing(true);

        GroupApi.getInstance().getWeeklyList(this.pageNum, search, this.user.getUuid(),
                new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject response) {
                // The spinner stops on every response, whatever its status.
                refreshControl.setRefreshing(false);

                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    List<Weekly> list = Weekly.weekliesFormJSONObject(response);

                    if (list != null && !list.isEmpty()) {
                        // Rows are appended to the shared list; reloadData passes that same list
                        // back and redraws.
                        weeklyList.addAll(list);
                        adapter.reloadData(weeklyList);
                    }
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }

                // After a first load, paging is enabled only if a full page came back, e.g. 20
                // rows with pageSize 20. A next-page load instead clears the in-flight flag and
                // drops its footer.
                if (isFirst) {
                    if (weeklyList.size() >= pageSize) {
                        listView.setOnScrollListener(new WeeklyOnScrollListener());
                    }
                } else {
                    finish = true;
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footView);
                    }
                }
            }

            @Override
            public void error(Throwable error) {
                refreshControl.setRefreshing(false);

                // Mirrors the success path, so a failed request still clears finish and removes
                // the footer, and paging can be retried.
                if (isFirst) {
                    if (weeklyList.size() >= pageSize) {
                        listView.setOnScrollListener(new WeeklyOnScrollListener());
                    }
                } else {
                    finish = true;
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footView);
                    }
                }

                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    /**
     * Row adapter over the fragment's weeklyList; it stores the list reference, so changes to the
     * fragment's list show after notifyDataSetChanged.
     */
    class WeeklyAdapter extends BaseAdapter {

        /**
         * 用于将XML转化为View
         */
        private LayoutInflater mInflater;

        private List<Weekly> mList;

        public WeeklyAdapter(Context context, List<Weekly> list) {
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        public void reloadData(List<Weekly> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is its position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // The ViewHolder constructor tags the view it is given. That lets the tag read below
            // work for both new and recycled rows.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_weekly_item, viewGroup, false);

                // The inflated row is wrapped in a ripple layout, and the wrapper becomes the row
                // view that is returned and tagged.
                convertView = MaterialRippleLayout.on(convertView)
                        .rippleOverlay(true)
                        .rippleAlpha(0.2f)
                        .rippleColor(0xFF585858)
                        .rippleHover(true)
                        .create();

                viewHolder = new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            Weekly weekly = mList.get(i);
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888. Covers are cached in
            // memory and on disk.
            ImageLoader.getInstance().displayImage(weekly.getCoverUrl(), viewHolder.imgViewCover,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build());

            viewHolder.txtWeeklyTitle.setText(weekly.getWeeklyTitle());
            // Shows the begin and end dates as friendly text joined by the separator character,
            // e.g. begin一end.
            viewHolder.txtDateTime.setText(DateUtil.toFriendlyDate(weekly.getBeginDatetime())
                    + "一" + DateUtil.toFriendlyDate(weekly.getEndDatetime()));
            return convertView;
        }

        /**
         * Caches the row's child views. Its constructor tags the given view with itself.
         */
        class ViewHolder{
            ImageView imgViewCover;
            TextView txtWeeklyTitle;
            TextView txtDateTime;

            public ViewHolder(View view) {
                imgViewCover = (ImageView) view.findViewById(R.id.imgViewCover);
                txtWeeklyTitle = (TextView) view.findViewById(R.id.txtWeeklyTitle);
                txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);

                view.setTag(this);
            }
        }
    }
    /**
     * Requests the next page when the last row becomes visible and the list holds exactly pageNum
     * full pages.
     */
    private final class WeeklyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Example with pageSize 20: at pageNum 1, 20 rows loaded and the last one visible, 20 ==
         * 20 == 20*1, so page 2 loads. If page 2 returns 15 rows, the total is 35, not 40, and
         * paging stops.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // 判断是否滚动到最后一行
            if (firstVisibleItem + visibleItemCount == totalItemCount &&
                    (firstVisibleItem + visibleItemCount) == (pageSize * pageNum)) {

                // While a request is in flight the footer adds one row to totalItemCount, so the
                // count check fails too.
                if (finish) {
                    finish = false;
                    // The footer is added as non-selectable, so click positions still index
                    // weeklyList directly.
                    listView.addFooterView(footView, null, false);
                    // pageNum is incremented before the call, so the request asks for the new
                    // page.
                    pageNum++;

                    asyncGetWeeklies(false, search);
                }
            }
        }
    }
}
