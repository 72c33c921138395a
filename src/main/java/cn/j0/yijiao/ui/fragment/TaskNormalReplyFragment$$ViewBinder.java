/*
 * Binds the fragment's list view: bind finds the required view with id list_view in the source and
 * casts it into mListView, and unbind sets that field back to null.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class TaskNormalReplyFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.TaskNormalReplyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
