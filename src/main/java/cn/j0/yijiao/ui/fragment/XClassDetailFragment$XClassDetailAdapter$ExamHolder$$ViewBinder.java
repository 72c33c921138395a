/*
 * Binds the three exam-row views (cover image, answer list and info label) on top of the shared
 * header that super.bind attaches first, and clears all seven fields on unbind. castView fails if
 * a view under one of these ids is not of the field's type, so the exam layout must keep these
 * widget types.
 */
package cn.j0.yijiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class XClassDetailFragment$XClassDetailAdapter$ExamHolder$$ViewBinder<T extends XClassDetailFragment.XClassDetailAdapter.ExamHolder> extends XClassDetailFragment$DetailHolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_exam_cover, "field 'imgExamCover'");
    target.imgExamCover = finder.castView(view, R.id.iv_exam_cover, "field 'imgExamCover'");
    view = finder.findRequiredView(source, R.id.recycler_view_answer, "field 'answerView'");
    target.answerView = finder.castView(view, R.id.recycler_view_answer, "field 'answerView'");
    view = finder.findRequiredView(source, R.id.tv_exam_info, "field 'txtExamInfo'");
    target.txtExamInfo = finder.castView(view, R.id.tv_exam_info, "field 'txtExamInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.imgExamCover = null;
    target.answerView = null;
    target.txtExamInfo = null;
  }
}
