/*
 * Wires the views of an inflated read-task layout into the matching fields of a
 * TaskDetailReadFragment, and sends taps on the commit view to its commitClick method. bind looks
 * up each id in the source, casts the view to the field's declared type and stores it on the
 * target. unbind later clears those same eight fields, so the fragment stops holding the view
 * tree.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

public class TaskDetailReadFragment$$ViewBinder<T extends TaskDetailReadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message when the id is absent from
    // the layout, so every id looked up here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.txt_task_name, "field 'mTxtTaskname'");
    target.mTxtTaskname = finder.castView(view, R.id.txt_task_name, "field 'mTxtTaskname'");
    view = finder.findRequiredView(source, R.id.txt_commit, "field 'mTxtCommit' and method 'commitClick'");
    target.mTxtCommit = finder.castView(view, R.id.txt_commit, "field 'mTxtCommit'");
    // The commit view is both stored as a field and given this listener. The debouncing base class
    // drops rapid repeat taps, so commitClick is not run several times for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.commitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_task_num, "field 'mTaskNum'");
    target.mTaskNum = finder.castView(view, R.id.txt_task_num, "field 'mTaskNum'");
    view = finder.findRequiredView(source, R.id.txt_task_correct, "field 'mTaskCorrect'");
    target.mTaskCorrect = finder.castView(view, R.id.txt_task_correct, "field 'mTaskCorrect'");
    view = finder.findRequiredView(source, R.id.txt_commit_count, "field 'mTxtCommitCount'");
    target.mTxtCommitCount = finder.castView(view, R.id.txt_commit_count, "field 'mTxtCommitCount'");
    view = finder.findRequiredView(source, R.id.txt_read_content, "field 'mTxtReadContent'");
    target.mTxtReadContent = finder.castView(view, R.id.txt_read_content, "field 'mTxtReadContent'");
    view = finder.findRequiredView(source, R.id.img_type, "field 'mImageType'");
    target.mImageType = finder.castView(view, R.id.img_type, "field 'mImageType'");
    view = finder.findRequiredView(source, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
    target.mLayoutStuReply = finder.castView(view, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
  }

  @Override public void unbind(T target) {
    // Only the field references are cleared here; the click listener set during bind stays on the
    // view itself.
    target.mTxtTaskname = null;
    target.mTxtCommit = null;
    target.mTaskNum = null;
    target.mTaskCorrect = null;
    target.mTxtCommitCount = null;
    target.mTxtReadContent = null;
    target.mImageType = null;
    target.mLayoutStuReply = null;
  }
}
