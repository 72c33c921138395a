/*
 * Binds the image grid of a banshu row after super.bind has attached the shared header views.
 * Unbind clears the header fields first and then the grid.
 */
package cn.j0.yijiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class XClassDetailFragment$XClassDetailAdapter$BanShuHolder$$ViewBinder<T extends XClassDetailFragment.XClassDetailAdapter.BanShuHolder> extends XClassDetailFragment$DetailHolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.banshu_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.banshu_recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
  }
}
