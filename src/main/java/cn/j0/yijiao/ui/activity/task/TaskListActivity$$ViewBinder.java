/*
 * Connects TaskListActivity's layout to its fields and to its tab click handler. bind looks up
 * each view by id in source, casts it to the field's type and stores it on target. The three tab
 * text views also get listeners that pass the clicked view to target.click_view. unbind sets the
 * same eight fields back to null, so it has to cover exactly the fields that bind fills.
 */
package cn.j0.yijiao.ui.activity.task;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

public class TaskListActivity$$ViewBinder<T extends cn.j0.yijiao.ui.activity.task.TaskListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field in that error; castView does the same for a view of the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_finished_task, "field 'tv_finished_task' and method 'click_view'");
    target.tv_finished_task = finder.castView(view, R.id.tv_finished_task, "field 'tv_finished_task'");
    // DebouncingOnClickListener drops a click that follows another before the main thread has
    // moved on, so a double tap does not switch tabs twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click_view(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_unfinished_task, "field 'tv_unfinished_task' and method 'click_view'");
    target.tv_unfinished_task = finder.castView(view, R.id.tv_unfinished_task, "field 'tv_unfinished_task'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click_view(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_task_analysis, "field 'tv_task_analysis' and method 'click_view'");
    target.tv_task_analysis = finder.castView(view, R.id.tv_task_analysis, "field 'tv_task_analysis'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click_view(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vp_container, "field 'vp_container'");
    target.vp_container = finder.castView(view, R.id.vp_container, "field 'vp_container'");
    view = finder.findRequiredView(source, R.id.v_line1, "field 'v_line1'");
    // The line fields are declared as View, so the found view is stored without a cast.
    target.v_line1 = view;
    view = finder.findRequiredView(source, R.id.v_line2, "field 'v_line2'");
    target.v_line2 = view;
    view = finder.findRequiredView(source, R.id.v_line3, "field 'v_line3'");
    target.v_line3 = view;
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.tv_finished_task = null;
    target.tv_unfinished_task = null;
    target.tv_task_analysis = null;
    target.vp_container = null;
    target.v_line1 = null;
    target.v_line2 = null;
    target.v_line3 = null;
  }
}
