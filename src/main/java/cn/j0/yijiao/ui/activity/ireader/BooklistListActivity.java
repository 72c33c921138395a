/*
 * Loads every booklist for the current user and shows their names. A tap passes the chosen
 * Booklist to BookListActivity under "bookList", the key that activity reads to choose between a
 * booklist and hot books. postOnCreate builds the adapter over `booklists` and sets the click
 * handler, then asyncGetBooklists requests the data and refills that list in place. A failing
 * status or a network error dismisses the loading dialog and shows a toast.
 */
package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.IReaderApi;
import cn.j0.yijiao.dao.bean.ireader.Booklist;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.widgets.dialog.LoadingDialog.SpotsDialog;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every booklist; a tap opens its books.
 */
@ContentView(R.layout.activity_ireader_list)
public class BooklistListActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Shared by the adapter and the click handler, and only ever changed in place, so both always
     * see the same entries.
     */
    private List<Booklist> booklists = new ArrayList<Booklist>();
    private BaseAdapter<Booklist> adapter;
    private SpotsDialog spotsDialog;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, "全部书单");
        listView.setAdapter(adapter = new BaseAdapter<Booklist>(this, booklists, R.layout.list_main_book_list_item) {
            @Override
            public void convert(ViewHolder helper, Booklist item) {
                helper.setText(R.id.txtBook, item.getListName());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The key must stay "bookList". Under any other key, BookListActivity finds no
                // extra and falls back to showing hot books.
                bundle.putParcelable("bookList", booklists.get(position));
                gotoActivity(BookListActivity.class, bundle);
            }
        });
        asyncGetBooklists();
    }

    private void asyncGetBooklists() {
        spotsDialog = new SpotsDialog(this);
        spotsDialog.show();
        IReaderApi.getInstance().getBookList(Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                spotsDialog.dismiss();
                // The success path is taken only when status equals
                // AppConstant.RESPONSE_STATUS_SUCCESS.
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // Here "results" is itself the array, whereas the book list nests its array
                    // under results.books.
                    List<Booklist> result = Booklist.homepageBooklistFromJsonArray(response.getJSONArray("results"));
                    // Cleared before refilling so a reload replaces the rows; a null result leaves
                    // an empty list.
                    booklists.clear();
                    if (result != null) {
                        booklists.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                spotsDialog.dismiss();
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }
}
