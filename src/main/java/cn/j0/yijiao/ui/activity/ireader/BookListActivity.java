/*
 * Shows the books of one booklist, or the server's hot books when the intent carries no booklist.
 * postOnCreate reads the extra, sets the title, binds an adapter to the `books` list and sends
 * taps to BookDetailActivity, then asyncGetBooks starts the request. The response callback refills
 * `books` in place and notifies the adapter, so the rows and the click handler read the same list
 * object. A loading dialog covers the request and is dismissed on both success and error.
 */
package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.IReaderApi;
import cn.j0.yijiao.dao.bean.ireader.Book;
import cn.j0.yijiao.dao.bean.ireader.Booklist;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;
import cn.j0.yijiao.ui.widgets.dialog.LoadingDialog.SpotsDialog;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of the booklist passed in the "bookList" extra (Booklist), or more hot books without it.
 */
@ContentView(R.layout.activity_ireader_list)
public class BookListActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.listView)
    private ListView listView;

    private Booklist booklist;
    /**
     * Created once and never reassigned, because the adapter keeps this reference; updates must
     * change its contents with clear and addAll, not replace the list.
     */
    private List<Book> books = new ArrayList<Book>();
    private BaseAdapter<Book> adapter;
    private SpotsDialog spotsDialog;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // Null when the activity is opened without a booklist; that null picks both the default
        // title here and the hot-books request in asyncGetBooks.
        booklist = getIntent().getParcelableExtra("bookList");
        setAppSupportActionBar(toolbar, booklist == null ? "热门图书" : booklist.getListName());
        // The adapter is assigned in the same expression so the request callback can later call
        // notifyDataSetChanged on it.
        listView.setAdapter(adapter = new BaseAdapter<Book>(this, books, R.layout.list_book_item) {
            @Override
            public void convert(ViewHolder helper, Book item) {
                helper.setText(R.id.txtBookName, item.getBookName());
                ImageLoadUtil.load(BookListActivity.this, item.getCoverUrl(), (ImageView) helper.getView(R.id.imgViewCover));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes `books` directly, which lines up with the rows because the
                // adapter was built over the same list.
                bundle.putParcelable("book", books.get(position));
                gotoActivity(BookDetailActivity.class, bundle);
            }
        });
        // Called after the adapter is set, because the success callback notifies it.
        asyncGetBooks();
    }

    private void asyncGetBooks() {
        spotsDialog = new SpotsDialog(this);
        spotsDialog.show();
        FastJsonCallback callback = new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                spotsDialog.dismiss();
                // Results are read only when status equals the success code; any other status
                // shows the server's message instead.
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    List<Book> result = Book.homepageBooksFromJsonArray(
                            response.getJSONObject("results").getJSONArray("books"));
                    // Clearing first makes a repeated load replace the rows rather than append to
                    // them. A null parse result leaves the list empty.
                    books.clear();
                    if (result != null) {
                        books.addAll(result);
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
        };
        // Both requests send the current user's uuid. A null booklist asks for hot books;
        // otherwise the request uses the booklist's id.
        String uuid = Session.getInstance().getCurrentUser().getUuid();
        if (booklist == null) {
            IReaderApi.getInstance().getHotBooks(uuid, callback);
        } else {
            IReaderApi.getInstance().getBooklistDetail(booklist.getBooklistId(), uuid, callback);
        }
    }
}
