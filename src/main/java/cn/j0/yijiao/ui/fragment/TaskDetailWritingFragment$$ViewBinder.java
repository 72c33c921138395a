/*
 * Connects the writing-task fragment to its layout: bind finds eight required views by id and
 * casts each one into the matching field, and it gives the commit button a click handler that
 * calls commitClick; unbind sets the eight fields back to null.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

public class TaskDetailWritingFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.TaskDetailWritingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_task_name, "field 'mTxtTaskname'");
    target.mTxtTaskname = finder.castView(view, R.id.txt_task_name, "field 'mTxtTaskname'");
    // The description names both the field and the method, because a missing txt_commit view
    // leaves both without a target.
    view = finder.findRequiredView(source, R.id.txt_commit, "field 'mTxtCommit' and method 'commitClick'");
    target.mTxtCommit = finder.castView(view, R.id.txt_commit, "field 'mTxtCommit'");
    // A DebouncingOnClickListener drops clicks that arrive right after one it has accepted, so a
    // quick double tap does not call commitClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.commitClick();
        }
      });
    // The remaining lookups work like the first one: each fails if its id is missing or if the
    // view has the wrong type.
    view = finder.findRequiredView(source, R.id.txt_task_num, "field 'mTxtNum'");
    target.mTxtNum = finder.castView(view, R.id.txt_task_num, "field 'mTxtNum'");
    view = finder.findRequiredView(source, R.id.txt_task_correct, "field 'mTxtCorrect'");
    target.mTxtCorrect = finder.castView(view, R.id.txt_task_correct, "field 'mTxtCorrect'");
    view = finder.findRequiredView(source, R.id.txt_commit_count, "field 'mTxtCommitCount'");
    target.mTxtCommitCount = finder.castView(view, R.id.txt_commit_count, "field 'mTxtCommitCount'");
    view = finder.findRequiredView(source, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
    target.mLayoutStuReply = finder.castView(view, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
    view = finder.findRequiredView(source, R.id.txt_writing_content, "field 'mTxtWritingContent'");
    target.mTxtWritingContent = finder.castView(view, R.id.txt_writing_content, "field 'mTxtWritingContent'");
    view = finder.findRequiredView(source, R.id.img_type, "field 'mImageType'");
    target.mImageType = finder.castView(view, R.id.img_type, "field 'mImageType'");
  }

  @Override public void unbind(T target) {
    // Clearing these fields means the fragment no longer refers to views from a destroyed layout.
    target.mTxtTaskname = null;
    target.mTxtCommit = null;
    target.mTxtNum = null;
    target.mTxtCorrect = null;
    target.mTxtCommitCount = null;
    target.mLayoutStuReply = null;
    target.mTxtWritingContent = null;
    target.mImageType = null;
  }
}
