/*
 * Wires the views of an inflated word-task layout, including the RecyclerView for the word list,
 * into the fields of a TaskDetailWordFragment, and sends taps on the commit view to commitClick.
 * bind resolves each id against the source and casts the view to the field's type. unbind clears
 * the same eight fields afterwards.
 */
package cn.j0.yijiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

public class TaskDetailWordFragment$$ViewBinder<T extends TaskDetailWordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout missing any of these ids makes bind fail with the
    // quoted description, instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.comm_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.comm_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.txt_task_name, "field 'mTxtTaskName'");
    target.mTxtTaskName = finder.castView(view, R.id.txt_task_name, "field 'mTxtTaskName'");
    view = finder.findRequiredView(source, R.id.txt_commit, "field 'mTxtCommit' and method 'commitClick'");
    target.mTxtCommit = finder.castView(view, R.id.txt_commit, "field 'mTxtCommit'");
    // One view serves as both a stored field and the click target. The debouncing listener keeps a
    // quick double tap from calling commitClick twice.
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
    view = finder.findRequiredView(source, R.id.img_type, "field 'mImageType'");
    target.mImageType = finder.castView(view, R.id.img_type, "field 'mImageType'");
    view = finder.findRequiredView(source, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
    target.mLayoutStuReply = finder.castView(view, R.id.layout_stu_reply, "field 'mLayoutStuReply'");
  }

  @Override public void unbind(T target) {
    // Clearing these references lets the fragment drop the view tree. The adapter the fragment set
    // on the RecyclerView is not touched here.
    target.mRecyclerView = null;
    target.mTxtTaskName = null;
    target.mTxtCommit = null;
    target.mTaskNum = null;
    target.mTaskCorrect = null;
    target.mTxtCommitCount = null;
    target.mImageType = null;
    target.mLayoutStuReply = null;
  }
}
