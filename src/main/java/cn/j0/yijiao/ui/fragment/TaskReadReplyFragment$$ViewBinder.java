/*
 * Binds the view with id word_list_view into the fragment's listView field, failing when that view
 * is absent, and sets the field back to null on unbind.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class TaskReadReplyFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.TaskReadReplyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.word_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.word_list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
