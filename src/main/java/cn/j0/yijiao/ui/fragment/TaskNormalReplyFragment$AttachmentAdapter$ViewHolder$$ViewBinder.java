/*
 * Fills a row's ViewHolder from its row view. bind finds three required views by id (cover image,
 * name text and size text) and casts each into its matching field, and unbind sets all three back
 * to null. Each description string names the field in the error ButterKnife raises when a required
 * view is absent.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class TaskNormalReplyFragment$AttachmentAdapter$ViewHolder$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.TaskNormalReplyFragment.AttachmentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'imgCover'");
    target.imgCover = finder.castView(view, R.id.iv_cover, "field 'imgCover'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.tv_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'txtSize'");
    target.txtSize = finder.castView(view, R.id.tv_size, "field 'txtSize'");
  }

  @Override
  public void unbind(T target) {
    target.imgCover = null;
    target.txtName = null;
    target.txtSize = null;
  }
}
