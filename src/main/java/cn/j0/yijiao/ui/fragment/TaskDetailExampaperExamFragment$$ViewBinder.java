/*
 * Fills TaskDetailExampaperExamFragment's three @Bind fields (task name text, page list and type
 * icon) from the inflated view. findRequiredView fails when an id is absent from the layout.
 * unbind nulls the same three fields.
 */
package cn.j0.yijiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class TaskDetailExampaperExamFragment$$ViewBinder<T extends TaskDetailExampaperExamFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_task_name, "field 'mTxtTaskname'");
        target.mTxtTaskname = finder.castView(view, R.id.txt_task_name, "field 'mTxtTaskname'");
        view = finder.findRequiredView(source, R.id.comm_recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.comm_recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.img_type, "field 'mImageType'");
        target.mImageType = finder.castView(view, R.id.img_type, "field 'mImageType'");
    }

    /**
     * Clearing these fields stops the target from keeping views after unbinding.
     */
    @Override public void unbind(T target) {
        target.mTxtTaskname = null;
        target.mRecyclerView = null;
        target.mImageType = null;
    }
}
