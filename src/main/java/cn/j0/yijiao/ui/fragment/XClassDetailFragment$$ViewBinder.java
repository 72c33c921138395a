/*
 * Attaches the fragment's swipe-refresh container and its list to their two fields by looking each
 * id up in the given source, and clears both fields on unbind so the fragment keeps no views from
 * an earlier layout. findRequiredView fails if either id is missing from the inflated layout.
 */
package cn.j0.yijiao.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class XClassDetailFragment$$ViewBinder<T extends XClassDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comm_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.comm_swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.comm_list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.comm_list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
