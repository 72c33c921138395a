/*
 * Binds WritingAbilityFragment's four views (the progress circle, comment text, rating bar and
 * radar chart) to their ids in the source and casts each to its field's type. A missing id makes
 * the ButterKnife finder throw with the field's name. unbind sets all four fields to null, so the
 * fragment holds no views after unbinding.
 */
package cn.j0.yijiao.ui.fragment.taskwritingreply;

import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class WritingAbilityFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.taskwritingreply.WritingAbilityFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.tv_all_comment, "field 'mTxtAllComment'");
    target.mTxtAllComment = finder.castView(view, R.id.tv_all_comment, "field 'mTxtAllComment'");
    view = finder.findRequiredView(source, R.id.ratingbar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ratingbar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.radar_chart, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.radar_chart, "field 'mChart'");
  }

  @Override
  public void unbind(T target) {
    target.mProgress = null;
    target.mTxtAllComment = null;
    target.mRatingBar = null;
    target.mChart = null;
  }
}
