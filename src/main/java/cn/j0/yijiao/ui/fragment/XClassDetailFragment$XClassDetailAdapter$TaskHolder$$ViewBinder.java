/*
 * Binds a task row's content text and the info label that opens the task, after super.bind
 * attaches the shared header, and clears all six fields on unbind.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class XClassDetailFragment$XClassDetailAdapter$TaskHolder$$ViewBinder<T extends XClassDetailFragment.XClassDetailAdapter.TaskHolder> extends XClassDetailFragment$DetailHolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both ids must exist in the task layout; findRequiredView fails on the first one that is
    // missing.
    view = finder.findRequiredView(source, R.id.tv_content, "field 'txtContent'");
    target.txtContent = finder.castView(view, R.id.tv_content, "field 'txtContent'");
    view = finder.findRequiredView(source, R.id.tv_task_info, "field 'txtTaskInfo'");
    target.txtTaskInfo = finder.castView(view, R.id.tv_task_info, "field 'txtTaskInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.txtContent = null;
    target.txtTaskInfo = null;
  }
}
