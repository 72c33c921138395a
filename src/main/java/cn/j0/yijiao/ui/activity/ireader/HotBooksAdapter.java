/*
 * RecyclerView adapter that shows each book as its cover image and name from list_hot_book_item.
 * The click listener is attached once per holder when the holder is created. It reads the holder's
 * adapter position at tap time, so a recycled row reports the item it currently shows. The list is
 * kept by reference, so a caller that changes it must notify the adapter itself.
 */
package cn.j0.yijiao.ui.activity.ireader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.ireader.Book;
import cn.j0.yijiao.utils.ImageLoadUtil;

import java.util.List;

/**
 * Hot books as cover and name. A tap reports the view and its adapter position.
 */
public class HotBooksAdapter extends RecyclerView.Adapter<HotBooksAdapter.BookViewHolder> {
    private Context context;
    private List<Book> books;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public HotBooksAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_hot_book_item, parent, false);
        final BookViewHolder holder = new BookViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is looked up at click time, not captured at bind time.
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row that
                    // is being removed, and that value is passed on unchanged.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        Book book = books.get(position);
        ImageLoadUtil.load(context, book.getCoverUrl(), holder.imgViewCover);
        holder.txtBookName.setText(book.getBookName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return books == null ? 0 : books.size();
    }

    /**
     * Caches the two child views so onBindViewHolder does not search the row on every bind.
     */
    static class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView imgViewCover;
        TextView txtBookName;

        BookViewHolder(View view) {
            super(view);
            imgViewCover = (ImageView) view.findViewById(R.id.imgViewCover);
            txtBookName = (TextView) view.findViewById(R.id.txtBookName);
        }
    }
}
