package cn.j0.yijiao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ListView adapter over a list of items, each shown in one row of layoutId. Subclasses fill a row
 * in convert through its ViewHolder.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    /**
     * data may be null; the list is then empty until reloadData.
     */
    public BaseAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mDatas = data;
        mItemLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    /**
     * Keeps the given list by reference and redraws the rows.
     */
    public void reloadData(List<T> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
