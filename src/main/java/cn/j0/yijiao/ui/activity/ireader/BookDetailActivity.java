/*
 * Shows one book from the "book" extra. One request fills its name, author, intro, cover, collect
 * state and comments, and a second fills the user's notes on it. Collecting asks the server, and
 * the button text follows the "collected" value it returns. Sending a comment clears the box and
 * reloads the whole detail; deleting a note asks for confirmation and then reloads the notes. The
 * shared spotsDialog covers the detail, comment and delete requests, while collect and both note
 * reads run without it.
 */
package cn.j0.yijiao.ui.activity.ireader;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.IReaderApi;
import cn.j0.yijiao.dao.bean.ireader.Book;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.widgets.dialog.LoadingDialog.SpotsDialog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Detail of the book passed in the "book" extra (Book): its info, collect, comments and the
 * user's notes on it (open, delete).
 */
@ContentView(R.layout.activity_book_detail)
public class BookDetailActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.imgViewCover)
    private ImageView imgViewCover;
    @ViewInject(R.id.txtBookName)
    private TextView txtBookName;
    @ViewInject(R.id.txtAuthor)
    private TextView txtAuthor;
    @ViewInject(R.id.txtIntro)
    private TextView txtIntro;
    @ViewInject(R.id.btnCollect)
    private Button btnCollect;
    @ViewInject(R.id.llytNotes)
    private LinearLayout llytNotes;
    @ViewInject(R.id.llytComments)
    private LinearLayout llytComments;
    @ViewInject(R.id.edtComment)
    private EditText edtComment;

    /**
     * Only its id and name are read here; everything else shown comes from the server.
     */
    private Book book;
    /**
     * Read once and sent with every request.
     */
    private String uuid;
    private SpotsDialog spotsDialog;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // The extra must be present, since the next lines read from it.
        book = getIntent().getParcelableExtra("book");
        uuid = Session.getInstance().getCurrentUser().getUuid();
        // The title comes from the extra, so it shows before the detail arrives.
        setAppSupportActionBar(toolbar, book.getBookName());
        spotsDialog = new SpotsDialog(this);
        // The two loads are independent and may finish in either order; each fills its own
        // container.
        asyncGetBookDetail();
        asyncGetBookNotes();
    }

    @OnClick({R.id.btnCollect, R.id.btnSend})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnCollect:
                asyncCollectBook();
                break;
            case R.id.btnSend:
                asyncSendComment();
                break;
        }
    }

    private void asyncGetBookDetail() {
        spotsDialog.show();
        IReaderApi.getInstance().getBookDetail(book.getBookId(), uuid, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                spotsDialog.dismiss();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    JSONObject result = response.getJSONObject("results");
                    txtBookName.setText(result.getString("bookName"));
                    txtAuthor.setText(result.getString("author"));
                    txtIntro.setText(result.getString("intro"));
                    ImageLoadUtil.load(BookDetailActivity.this, result.getString("coverUrl"), imgViewCover);
                    // Uses the same two texts as the collect response below, so both paths label
                    // the button alike.
                    btnCollect.setText(result.getBooleanValue("collected") ? "已收藏" : "收藏");
                    showComments(result.getJSONArray("comments"));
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

    private void showComments(JSONArray comments) {
        // Cleared first, so a reload after sending a comment shows each comment once; a null array
        // leaves the section empty.
        llytComments.removeAllViews();
        for (int i = 0; comments != null && i < comments.size(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            // Inflated without a parent; addView below attaches it.
            View item = View.inflate(this, R.layout.list_book_comment_item, null);
            ((TextView) item.findViewById(R.id.txtUserName)).setText(
                    comment.getString("userName") + "  " + comment.getString("createTime"));
            ((TextView) item.findViewById(R.id.txtContent)).setText(comment.getString("content"));
            llytComments.addView(item);
        }
    }

    private void asyncCollectBook() {
        IReaderApi.getInstance().collectBook(book.getBookId(), uuid, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The server reports the new state, so the same button both collects and
                    // cancels, and the toast follows that state.
                    boolean collected = response.getBooleanValue("collected");
                    btnCollect.setText(collected ? "已收藏" : "收藏");
                    showToastText(collected ? "收藏成功" : "已取消收藏");
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    private void asyncSendComment() {
        spotsDialog.show();
        // The comment text is sent as typed.
        IReaderApi.getInstance().sendBookComment(book.getBookId(), edtComment.getText().toString(), uuid,
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        spotsDialog.dismiss();
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // Cleared only on success, so a failed send keeps the text for another
                            // try.
                            edtComment.setText("");
                            showToastText("发表成功");
                            // Reloads the whole detail, comments included, rather than inserting
                            // the new comment locally.
                            asyncGetBookDetail();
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

    /**
     * The note list holds every note of the user; this book's are shown.
     */
    private void asyncGetBookNotes() {
        IReaderApi.getInstance().getBookNoteList(uuid, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // Cleared only after a successful response, so a failed reload keeps the notes
                    // already shown.
                    llytNotes.removeAllViews();
                    JSONArray notes = response.getJSONArray("results");
                    for (int i = 0; notes != null && i < notes.size(); i++) {
                        JSONObject note = notes.getJSONObject(i);
                        // getIntValue reads a missing bookId as 0.
                        if (note.getIntValue("bookId") == book.getBookId()) {
                            addNoteView(note.getIntValue("noteId"), note.getString("content"));
                        }
                    }
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    /**
     * noteId is final so that both click listeners can capture it.
     */
    private void addNoteView(final int noteId, String content) {
        View item = View.inflate(this, R.layout.list_book_note_item, null);
        ((TextView) item.findViewById(R.id.txtContent)).setText(content);
        item.findViewById(R.id.txtContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text fetches the full note and shows it in a dialog titled with its
                // creation time.
                asyncGetNoteDetail(noteId);
            }
        });
        item.findViewById(R.id.txtDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(BookDetailActivity.this)
                        .content("删除这条笔记？")
                        .positiveText("删除")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Deletion runs only from the positive button; cancel does
                                // nothing.
                                asyncDeleteNote(noteId);
                            }
                        })
                        .show();
            }
        });
        llytNotes.addView(item);
    }

    private void asyncGetNoteDetail(int noteId) {
        IReaderApi.getInstance().getBooknoteDetail(noteId, uuid, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    JSONObject note = response.getJSONObject("results");
                    new MaterialDialog.Builder(BookDetailActivity.this)
                            .title(note.getString("createTime"))
                            .content(note.getString("content"))
                            .positiveText("确定")
                            .show();
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    private void asyncDeleteNote(int noteId) {
        spotsDialog.show();
        IReaderApi.getInstance().deleteBooknote(noteId, uuid, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                spotsDialog.dismiss();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    showToastText("删除成功");
                    // The list is fetched again rather than one view being removed, so it matches
                    // the server.
                    asyncGetBookNotes();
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
