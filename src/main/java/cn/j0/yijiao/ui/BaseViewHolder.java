/*
 * Row holder for BaseRecyclerViewAdapter that remembers each child view after its first lookup, so
 * rebinding a recycled row skips findViewById.
 */
package cn.j0.yijiao.ui;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerViewAdapter. It caches the views it looks up in the row.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // A null result is cached too, but SparseArray.get cannot tell it apart from a missing
            // entry, so an id absent from the row is searched again on every call.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }
}
