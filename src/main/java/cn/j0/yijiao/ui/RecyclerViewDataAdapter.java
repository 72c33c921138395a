package cn.j0.yijiao.ui;

import android.content.Context;

/**
 *
 * Abstract BaseAdapter class for all BaseRecyclerViewAdapter related adapter classes.
 *
 * @see BaseRecyclerViewAdapter
 *
 */
public abstract class RecyclerViewDataAdapter<T> extends BaseRecyclerViewAdapter<T, BaseViewHolder> {

    /**
     * Subclasses choose only the item type. The holder is always BaseViewHolder.
     */
    public RecyclerViewDataAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }
}
