/*
 * Row holder for BaseAdapter. The constructor stores the holder as the row's tag, so a recycled
 * row hands back the same holder and its cache of child views found by id.
 */
package cn.j0.yijiao.ui;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of BaseAdapter. It stores itself as the row's tag and caches the views it looks up.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        // BaseAdapter.getView reads this tag back when a row is recycled instead of building a new
        // holder.
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, String text) {
        // Fails with ClassCastException if the id is not a TextView.
        TextView view = getView(id);
        view.setText(text);
    }

    public void setViewVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public View getConvertView() {
        return mConvertView;
    }
}
