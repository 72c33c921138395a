/*
 * Binds the flow layout that holds a grab row's name chips after super.bind attaches the shared
 * header. Unbind clears the header fields and then the flow layout.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.widgets.common.FlowLayout;

public class XClassDetailFragment$XClassDetailAdapter$GrabHolder$$ViewBinder<T extends XClassDetailFragment.XClassDetailAdapter.GrabHolder> extends XClassDetailFragment$DetailHolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.fl_grab, "field 'grabLayout'");
    target.grabLayout = finder.castView(view, R.id.fl_grab, "field 'grabLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.grabLayout = null;
  }
}
