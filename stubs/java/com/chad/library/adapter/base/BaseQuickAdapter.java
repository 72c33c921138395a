// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served): a RecyclerView
// adapter over a list with one row layout, an optional header view above the rows and, once
// openLoadMore is called, a load-more footer below a full page.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private final int mLayoutResId;
    private List<T> mData;
    private View mHeaderView;
    private int mPageSize;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private boolean mLoadFailed;
    private RequestLoadMoreListener mLoadMoreListener;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the rows; more pages may follow again.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mNextLoadEnable = mPageSize > 0;
        mLoading = false;
        mLoadFailed = false;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        mData.addAll(data);
        mLoading = false;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        // This stub keeps a single header, and a second call replaces the first. The library's
        // addHeaderView instead stacks each added view in a header layout.
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /**
     * From now on, binding the footer under at least pageSize rows asks the listener for more.
     */
    public void openLoadMore(int pageSize) {
        mPageSize = pageSize;
        mNextLoadEnable = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * No more pages: the footer goes.
     */
    public void loadComplete() {
        mNextLoadEnable = false;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        // Here this only clears the failed state. The library's removeAllFooterView removes the
        // footer views added with addFooterView, which this stub does not keep.
        mLoadFailed = false;
        notifyDataSetChanged();
    }

    /**
     * The footer says the page failed; tapping it asks for the page again.
     */
    public void showLoadMoreFailedView() {
        mLoading = false;
        mLoadFailed = true;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return mLoadFailed || mNextLoadEnable && mData.size() >= mPageSize;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return TYPE_HEADER;
        }
        return position - getHeaderLayoutCount() < mData.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        } else {
            view = viewType == TYPE_HEADER ? mHeaderView : new TextView(parent.getContext());
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_ITEM) {
            convert((BaseViewHolder) holder, mData.get(position - getHeaderLayoutCount()));
        } else if (type == TYPE_FOOTER) {
            TextView footer = (TextView) holder.itemView;
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            if (mLoadFailed) {
                footer.setText("加载失败，点击重试");
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadFailed = false;
                        notifyDataSetChanged();
                    }
                });
            } else {
                footer.setText("正在加载...");
                footer.setOnClickListener(null);
                if (!mLoading && mLoadMoreListener != null) {
                    mLoading = true;
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        }
    }
}
