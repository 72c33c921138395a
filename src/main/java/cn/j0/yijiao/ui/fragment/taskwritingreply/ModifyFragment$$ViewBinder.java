/*
 * Binds ModifyFragment's single RecyclerView field to the view with id comm_recycler_view,
 * throwing with the field's name if it is absent; unbind clears that field to null.
 */
package cn.j0.yijiao.ui.fragment.taskwritingreply;

import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class ModifyFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.taskwritingreply.ModifyFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comm_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.comm_recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
