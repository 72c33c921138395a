/*
 * Binds the four header views that every timeline row shares (type icon, start-time label, title
 * and delete icon) onto a row holder, and nulls them on unbind. The per-type row binders extend
 * this class and call its bind and unbind first, so every row layout must contain these four ids.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class XClassDetailFragment$DetailHolderBase$$ViewBinder<T extends XClassDetailFragment.DetailHolderBase> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails on the first id missing from the row, so a layout without a delete icon
   * cannot be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_type_icon, "field 'imgViewType'");
    target.imgViewType = finder.castView(view, R.id.iv_type_icon, "field 'imgViewType'");
    view = finder.findRequiredView(source, R.id.tv_start_sec, "field 'txtStartSec'");
    target.txtStartSec = finder.castView(view, R.id.tv_start_sec, "field 'txtStartSec'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.tv_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'imgDelete'");
    target.imgDelete = finder.castView(view, R.id.iv_delete, "field 'imgDelete'");
  }

  @Override public void unbind(T target) {
    target.imgViewType = null;
    target.txtStartSec = null;
    target.txtTitle = null;
    target.imgDelete = null;
  }
}
