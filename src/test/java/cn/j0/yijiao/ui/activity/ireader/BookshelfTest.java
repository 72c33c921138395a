/*
 * Robolectric tests that drive the bookshelf screens against a server started before each test,
 * with a student logged in: the home list, the hot-book carousel, a booklist's books, the "more"
 * and "all" lists, and the book detail. Each test starts at the home or detail activity and
 * follows the started intents, waiting with idleUntil for data that loads asynchronously. The
 * detail test changes three server tables (collects, comments, notes), copies them first and puts
 * them back in a finally block so later tests see the seeded rows.
 */
package cn.j0.yijiao.ui.activity.ireader;

import static cn.j0.yijiao.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.ireader.Book;
import cn.j0.yijiao.dao.bean.ireader.Booklist;
import stubserver.ReplacementServer;

/** Area K: bookshelf home, a booklist / more books, all booklists, book detail. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

    /**
     * Replaced in every setUp; the tests read and change its tables directly to check what the app
     * stored.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test sees a freshly started server and a logged-in
        // "student" session that the screens' requests depend on.
        server = TestSupport.startServer();
        TestSupport.logIn("student");
    }

    /**
     * Collects one TextView's text per data row. It starts at the header count so header rows are
     * skipped, and builds each row fresh with a null convertView, so every row from there on must
     * contain a TextView with the given id.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void homeShowsBannersHotBooksAndBooklistsAndOpensThem() throws Exception {
        IReaderMainActivity home = Robolectric.buildActivity(IReaderMainActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.listView);
        // The home adapter is set only after the server answers, so the assertions wait for it
        // instead of reading an empty list.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals("[三年级必读, 经典名著, 童话世界]", texts(list, R.id.txtBook).toString());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.llytDot)).getChildCount());
        RecyclerView hot = (RecyclerView) home.findViewById(R.id.recyclerView);
        assertEquals(3, hot.getAdapter().getItemCount());
        // Measure and lay out the carousel so its view holders exist; without a layout,
        // findViewHolderForAdapterPosition returns null.
        hot.measure(0, 0);
        hot.layout(0, 0, 720, 400);

        // A hot book opens its detail.
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        BookDetailActivity detail = follow(home, BookDetailActivity.class);
        final TextView author = (TextView) detail.findViewById(R.id.txtAuthor);
        // The detail fills its fields from a later response, so the test waits for the author
        // before reading the book name.
        TestSupport.idleUntil(() -> author.getText().length() > 0);
        assertEquals("夏洛的网", ((TextView) detail.findViewById(R.id.txtBookName)).getText().toString());

        // A booklist row opens its books (K2).
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        BookListActivity books = follow(home, BookListActivity.class);
        final ListView bookRows = (ListView) books.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> bookRows.getAdapter().getCount() > 0);
        assertEquals("[小王子, 草房子, 城南旧事]", texts(bookRows, R.id.txtBookName).toString());
        // Position 2 is passed as is, so it picks the third book row when this list has no header;
        // the started intent carries a parcelable Book under "book".
        bookRows.performItemClick(null, 2, 0);
        assertEquals(5, ((Book) shadowOf(books).getNextStartedActivity().getParcelableExtra("book")).getBookId());

        // "More" lists every hot book, hottest first.
        home.findViewById(R.id.llytMore).performClick();
        books = follow(home, BookListActivity.class);
        final ListView moreRows = (ListView) books.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> moreRows.getAdapter().getCount() > 0);
        assertEquals("[小王子, 夏洛的网, 草房子, 西游记]", texts(moreRows, R.id.txtBookName).toString());

        // "All" lists the booklists (K3); a row opens its books.
        home.findViewById(R.id.llytAll).performClick();
        BooklistListActivity all = follow(home, BooklistListActivity.class);
        final ListView allRows = (ListView) all.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> allRows.getAdapter().getCount() > 0);
        assertEquals("[三年级必读, 经典名著, 童话世界]", texts(allRows, R.id.txtBook).toString());
        // Row 1 here is the second booklist, which matches the expected "经典名著" extra.
        allRows.performItemClick(null, 1, 0);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals("经典名著", ((Booklist) next.getParcelableExtra("bookList")).getListName());
    }

    /**
     * Builds the Book the way the home screen does: the server's books row is wrapped in a
     * one-element JSON array and passed to the same parser. The detail is then started with it.
     * Each call gives a new detail whose state comes only from the server, which is how the
     * collect test checks persistence.
     */
    private BookDetailActivity openDetail(int bookId) throws Exception {
        Book book = Book.homepageBooksFromJsonArray(JSONArray.parseArray(
                "[" + server.find("books", "bookId", bookId).toJSONString() + "]")).get(0);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("book", book)).setup().get();
        final TextView author = (TextView) detail.findViewById(R.id.txtAuthor);
        TestSupport.idleUntil(() -> author.getText().length() > 0);
        return detail;
    }

    /**
     * The button label shows the collect state: "收藏" when not collected and "已收藏" once collected.
     */
    private static String collectText(Activity detail) {
        return ((TextView) detail.findViewById(R.id.btnCollect)).getText().toString();
    }

    @Test
    public void detailCollectsCommentsAndDeletesANote() throws Exception {
        // The three tables are copied before anything changes so that the finally block can refill
        // them whatever the outcome.
        JSONArray collects = (JSONArray) server.table("bookcollects").clone();
        JSONArray comments = (JSONArray) server.table("bookcomments").clone();
        JSONArray notes = (JSONArray) server.table("booknotes").clone();
        try {
            final BookDetailActivity detail = openDetail(1);
            assertEquals("圣埃克苏佩里", ((TextView) detail.findViewById(R.id.txtAuthor)).getText().toString());
            assertEquals("收藏", collectText(detail));
            final LinearLayout noteRows = (LinearLayout) detail.findViewById(R.id.llytNotes);
            // Notes load separately from the author, so this waits for both seeded notes to
            // appear; one seeded comment is expected.
            TestSupport.idleUntil(() -> noteRows.getChildCount() == 2);
            assertEquals(1, ((LinearLayout) detail.findViewById(R.id.llytComments)).getChildCount());

            // Collect: held by the server and shown again on the next detail.
            detail.findViewById(R.id.btnCollect).performClick();
            TestSupport.idleUntil(() -> "已收藏".equals(collectText(detail)));
            assertEquals(collects.size() + 1, server.table("bookcollects").size());
            // A second, freshly opened detail must read the collected state back from the server.
            assertEquals("已收藏", collectText(openDetail(1)));

            // Comment: appears first in the reloaded detail.
            ((EditText) detail.findViewById(R.id.edtComment)).setText("很好看的书");
            detail.findViewById(R.id.btnSend).performClick();
            final LinearLayout commentRows = (LinearLayout) detail.findViewById(R.id.llytComments);
            // The comment count goes from 1 to 2, and the new comment is expected at index 0.
            TestSupport.idleUntil(() -> commentRows.getChildCount() == 2);
            assertEquals("很好看的书", ((TextView) commentRows.getChildAt(0).findViewById(R.id.txtContent)).getText().toString());

            // A blank comment is refused with the server's message.
            detail.findViewById(R.id.btnSend).performClick();
            TestSupport.idleUntil(() -> "评论内容不能为空(400)".equals(ShadowToast.getTextOfLatestToast()));

            // A note opens its detail; deleting one leaves the other.
            noteRows.getChildAt(0).findViewById(R.id.txtContent).performClick();
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            assertEquals("重要的东西用眼睛是看不见的。",
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
            // Deleting asks for confirmation in a MaterialDialog; only the positive button removes
            // note 1 from the server and from the rows.
            noteRows.getChildAt(0).findViewById(R.id.txtDelete).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            TestSupport.idleUntil(() -> noteRows.getChildCount() == 1);
            assertNull(server.find("booknotes", "noteId", 1));

            // Collecting again removes it.
            detail.findViewById(R.id.btnCollect).performClick();
            TestSupport.idleUntil(() -> "收藏".equals(collectText(detail)));
            // A second collect tap removes the row again, so the table returns to its original
            // size.
            assertTrue(server.table("bookcollects").size() == collects.size());
        } finally {
            // Restored in finally so that a failed assertion still leaves the seeded rows for the
            // other tests.
            restore(server.table("bookcollects"), collects);
            restore(server.table("bookcomments"), comments);
            restore(server.table("booknotes"), notes);
        }
    }

    /**
     * Clears and refills the table in place, so the server keeps using the same array object it
     * handed out.
     */
    private static void restore(JSONArray table, JSONArray saved) {
        table.clear();
        table.addAll(saved);
    }
}
