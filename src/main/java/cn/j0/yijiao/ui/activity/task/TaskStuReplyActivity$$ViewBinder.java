/*
 * Binds TaskStuReplyActivity's toolbar and circular progress view from source by id, with
 * type-checked casts, and unbind clears both fields again.
 */
package cn.j0.yijiao.ui.activity.task;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

import com.rey.material.widget.ProgressView;

public class TaskStuReplyActivity$$ViewBinder<T extends cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field name when the id is absent, so the layout must
    // contain both views.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progress_pv_circular, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress_pv_circular, "field 'progressView'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.progressView = null;
  }
}
