/*
 * Connects the four class-section text views in the fragment's layout to the fragment's click
 * methods. bind looks up each view from the source by id and attaches a debouncing listener that
 * forwards the click to the matching method on the target, so the layout must already be inflated
 * when bind runs. unbind does nothing because no fields are stored on the target, only listeners
 * on its views.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ClassDetailFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.ClassDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if this id is absent from the layout, and the text naming the method
    // goes into its error message.
    view = finder.findRequiredView(source, R.id.tv_class_task, "method 'taskClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_class_doc, "method 'docClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.docClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_class_micro, "method 'mircoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mircoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_class_xclass, "method 'xclassClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.xclassClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
