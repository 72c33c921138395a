/*
 * Binds SummerTaskListFragment's swipe layout and recycler view to the views with ids
 * comm_swipe_layout and comm_recycler_view. unbind sets both fields back to null.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class SummerTaskListFragment$$ViewBinder<T extends SummerTaskListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comm_swipe_layout, "field 'mSwipeRefreshLayout'");
    // The quoted text names the field in the error that is raised if the view is missing or has
    // the wrong type.
    target.mSwipeRefreshLayout = finder.castView(view, R.id.comm_swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.comm_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.comm_recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
