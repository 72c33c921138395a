/*
 * Connects the fragment's annotated view fields to views in its inflated layout and clears them
 * again. bind looks up each required view by resource id, casts it to the field's type and stores
 * it on the target. The commit button also gets a click listener that calls commitClick on the
 * target. unbind sets the same ten fields back to null, so it has to mirror bind whenever a field
 * is added or removed.
 */
package cn.j0.yijiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

/**
 * Generic in T so the binder also serves subclasses; it writes the fragment's package-private
 * fields directly, which works because it sits in the same package.
 */
public class TaskDetailNormalFragment$$ViewBinder<T extends TaskDetailNormalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; the text passed with each lookup names the field, so a
    // failure points at the view that is missing.
    View view;
    view = finder.findRequiredView(source, R.id.comm_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.comm_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rvExamImg, "field 'rvExamImg'");
    target.rvExamImg = finder.castView(view, R.id.rvExamImg, "field 'rvExamImg'");
    view = finder.findRequiredView(source, R.id.txt_task_name, "field 'mTxtTaskName'");
    target.mTxtTaskName = finder.castView(view, R.id.txt_task_name, "field 'mTxtTaskName'");
    // This description names both the field and the method, because the one view feeds both the
    // field and the click handler.
    view = finder.findRequiredView(source, R.id.txt_commit, "field 'mTxtCommit' and method 'commitClick'");
    target.mTxtCommit = finder.castView(view, R.id.txt_commit, "field 'mTxtCommit'");
    // The debouncing listener ignores rapid repeat taps, so commitClick does not start two
    // activities from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_task_num, "field 'mTxtNum'");
    target.mTxtNum = finder.castView(view, R.id.txt_task_num, "field 'mTxtNum'");
    view = finder.findRequiredView(source, R.id.txt_task_correct, "field 'mTxtCorrect'");
    target.mTxtCorrect = finder.castView(view, R.id.txt_task_correct, "field 'mTxtCorrect'");
    view = finder.findRequiredView(source, R.id.txt_commit_count, "field 'mTxtCommitCount'");
    target.mTxtCommitCount = finder.castView(view, R.id.txt_commit_count, "field 'mTxtCommitCount'");
    view = finder.findRequiredView(source, R.id.img_type, "field 'mImageType'");
    target.mImageType = finder.castView(view, R.id.img_type, "field 'mImageType'");
    view = finder.findRequiredView(source, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
    target.mLayoutStuReply = finder.castView(view, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
    view = finder.findRequiredView(source, R.id.edt_normal, "field 'edt_normal'");
    target.edt_normal = finder.castView(view, R.id.edt_normal, "field 'edt_normal'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the click listener set in bind is not removed here.
    target.mRecyclerView = null;
    target.rvExamImg = null;
    target.mTxtTaskName = null;
    target.mTxtCommit = null;
    target.mTxtNum = null;
    target.mTxtCorrect = null;
    target.mTxtCommitCount = null;
    target.mImageType = null;
    target.mLayoutStuReply = null;
    target.edt_normal = null;
  }
}
