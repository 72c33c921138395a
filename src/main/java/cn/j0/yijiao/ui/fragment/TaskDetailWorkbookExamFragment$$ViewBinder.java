/*
 * Connects the workbook-exam fragment to its layout: bind looks up five views by id in the given
 * source and stores each one, cast to its field's type, in the target's fields, and unbind sets
 * the same five fields back to null.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class TaskDetailWorkbookExamFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.TaskDetailWorkbookExamFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // source, and castView fails when the view found is not of the field's type.
    view = finder.findRequiredView(source, R.id.txt_task_name, "field 'mTxtTaskname'");
    target.mTxtTaskname = finder.castView(view, R.id.txt_task_name, "field 'mTxtTaskname'");
    view = finder.findRequiredView(source, R.id.comm_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.comm_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.img_type, "field 'mImageType'");
    target.mImageType = finder.castView(view, R.id.img_type, "field 'mImageType'");
    view = finder.findRequiredView(source, R.id.txt_commit, "field 'txt_commit'");
    target.txt_commit = finder.castView(view, R.id.txt_commit, "field 'txt_commit'");
    view = finder.findRequiredView(source, R.id.sc_container, "field 'sc_container'");
    target.sc_container = finder.castView(view, R.id.sc_container, "field 'sc_container'");
  }

  @Override public void unbind(T target) {
    target.mTxtTaskname = null;
    target.mRecyclerView = null;
    target.mImageType = null;
    target.txt_commit = null;
    target.sc_container = null;
  }
}
