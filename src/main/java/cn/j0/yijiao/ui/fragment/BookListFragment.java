package cn.j0.yijiao.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.IReaderApi;
import cn.j0.yijiao.dao.bean.ireader.Banner;
import cn.j0.yijiao.dao.bean.ireader.Book;
import cn.j0.yijiao.dao.bean.ireader.Booklist;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.ireader.BookDetailActivity;
import cn.j0.yijiao.ui.activity.ireader.BookListActivity;
import cn.j0.yijiao.ui.activity.ireader.BooklistListActivity;
import cn.j0.yijiao.ui.activity.ireader.HotBooksAdapter;
import cn.j0.yijiao.ui.activity.ireader.IReaderMainActivity;
import cn.j0.yijiao.ui.activity.ireader.ImgViewScroll;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_book_list)
public class BookListFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.txtLoadFailed)
    private TextView txtLoadFailed;

    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;
    @ViewInject(R.id.listView)
    private ListView listView;

    private IReaderMainActivity activity;
    private View headView;
    private ImgViewScroll imgViewScroll;
    private LinearLayout llytDot;
    private RecyclerView recyclerView;
    private List<View> images;

    private List<Banner> bannerList;
    private List<Book> bookList;
    private List<Booklist> booklistList;
    private boolean isLoadFinished = false;// 已加载成功过则请求失败时不再显示“加载失败”

    @Override
    protected void initViewOnce(View view) {
        activity = (IReaderMainActivity) getActivity();
        txtLoadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the retry text first. It shows again only if this request also fails and no
                // earlier request got a response.
                txtLoadFailed.setVisibility(View.GONE);
                asyncGetHomepageData();
            }
        });
        asyncGetHomepageData();
    }

    @Override
    protected void initViewAlways(View view) {
    }

    /**
     * 获取首页数据
     */
    private void asyncGetHomepageData() {
        progressView.start();
        // There must be a current user here, because its uuid is read without a check.
        IReaderApi.getInstance().getHomepageData(Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject response) {
                progressView.stop();
                // Any response counts, including a non-200 status. After that, later request
                // errors only show a toast.
                isLoadFinished = true;
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    JSONObject result = response.getJSONObject("results");
                    bannerList = Banner.bannersFromJsonArray(result.getJSONArray("banner"));
                    booklistList = Booklist.homepageBooklistFromJsonArray(result.getJSONArray("booklists"));
                    bookList = Book.homepageBooksFromJsonArray(result.getJSONArray("books"));
                    updateView();
                } else {
                    activity.showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                progressView.stop();
                if (!isLoadFinished) {
                    txtLoadFailed.setVisibility(View.VISIBLE);
                }
                activity.showToastText("请求失败!");
            }
        });
    }

    private void updateView() {
        headView = View.inflate(getActivity(), R.layout.headview_book_list, null);
        imgViewScroll = (ImgViewScroll) headView.findViewById(R.id.imgViewScroll);
        llytDot = (LinearLayout) headView.findViewById(R.id.llytDot);
        recyclerView = (RecyclerView) headView.findViewById(R.id.recyclerView);
        headView.findViewById(R.id.llytMore).setOnClickListener(this);
        headView.findViewById(R.id.llytAll).setOnClickListener(this);

        initBannerView();
        initHotBooksView();

        // The header is added before setAdapter. On older platform versions ListView accepts
        // headers only before an adapter is set.
        listView.addHeaderView(headView, null, false);
        listView.setAdapter(new BaseAdapter<Booklist>(getActivity(),
                booklistList, R.layout.list_main_book_list_item) {
            @Override
            public void convert(ViewHolder helper, Booklist item) {
                helper.setText(R.id.txtBook, item.getListName());
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                Bundle bundle = new Bundle();
                // The header takes ListView position 0, so rows are shifted by one. Tapping the
                // first booklist gives location 1, which is index 0. The header is not selectable,
                // so tapping it does not get here.
                bundle.putParcelable("bookList", booklistList.get(location - 1));
                gotoActivity(BookListActivity.class, bundle);
            }
        });
    }

    private void initBannerView() {
        // A null or empty banner list skips the carousel, and nothing is started.
        if (bannerList != null && !bannerList.isEmpty()) {
            images = new ArrayList<View>();
            for (Banner banner : bannerList) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the scroller's current index, not an index stored with this
                        // banner.
                        Toast.makeText(getActivity(), "点击了:" + imgViewScroll.getCurIndex(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                ImageLoader.getInstance().displayImage(banner.getCoverUrl(),
                        imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true
                ).bitmapConfig(Bitmap.Config.RGB_565).build());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                images.add(imageView);
            }
            // 开始轮播及相关参数设置
            imgViewScroll.start(getActivity(), images, 4000, llytDot,
                    R.layout.view_scroll_bottom, R.id.ad_item_v,
                    R.drawable.dot_focused, R.drawable.dot_normal);
        }
    }

    private void initHotBooksView() {
        // A null or empty book list leaves the horizontal hot-book row without an adapter.
        if (bookList != null && !bookList.isEmpty()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            HotBooksAdapter adapter = new HotBooksAdapter(activity, bookList);
            adapter.setOnItemClickListener(new HotBooksAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    // The adapter position indexes bookList directly, with no header offset.
                    bundle.putParcelable("book", bookList.get(position));
                    gotoActivity(BookDetailActivity.class, bundle);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the header's "more" and "all" links use this listener. List rows use the item click
        // listener above.
        switch (view.getId()) {
            case R.id.llytMore:
                gotoActivity(BookListActivity.class);
                break;
            case R.id.llytAll:
                gotoActivity(BooklistListActivity.class);
                break;
            default:
                break;
        }
    }
}
