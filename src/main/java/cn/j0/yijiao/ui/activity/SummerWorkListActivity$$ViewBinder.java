/*
 * Binds the list screen's swipe-refresh layout, recycler view and toolbar to the target activity's
 * fields by resource id. Each view is found with findRequiredView, then castView converts it to
 * the field's type. The quoted field name is the text these calls use in their error messages.
 */
package cn.j0.yijiao.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class SummerWorkListActivity$$ViewBinder<T extends SummerWorkListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.comm_swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.comm_swipe_layout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.comm_recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.comm_recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    /**
     * Sets every bound field back to null so the activity stops holding its views once unbound.
     */
    @Override
    public void unbind(T target) {
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.toolbar = null;
    }
}
