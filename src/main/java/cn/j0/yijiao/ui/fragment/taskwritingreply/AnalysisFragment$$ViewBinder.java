/*
 * Connects the six views of AnalysisFragment's layout to its fields and clears them again. bind
 * looks up each id in the source through the ButterKnife finder, which throws an exception naming
 * the field if the id is missing. The three text labels are cast to their field's type, while the
 * three bar views are stored as plain View. unbind sets every field back to null.
 */
package cn.j0.yijiao.ui.fragment.taskwritingreply;

import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class AnalysisFragment$$ViewBinder<T extends cn.j0.yijiao.ui.fragment.taskwritingreply.AnalysisFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_short, "field 'mTxtShort'");
    target.mTxtShort = finder.castView(view, R.id.tv_short, "field 'mTxtShort'");
    view = finder.findRequiredView(source, R.id.view_short, "field 'mShortView'");
    target.mShortView = view;
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'mTxtMiddle'");
    target.mTxtMiddle = finder.castView(view, R.id.tv_middle, "field 'mTxtMiddle'");
    view = finder.findRequiredView(source, R.id.view_middle, "field 'mMiddleView'");
    target.mMiddleView = view;
    view = finder.findRequiredView(source, R.id.tv_long, "field 'mTxtLong'");
    target.mTxtLong = finder.castView(view, R.id.tv_long, "field 'mTxtLong'");
    view = finder.findRequiredView(source, R.id.view_long, "field 'mLongView'");
    target.mLongView = view;
  }

  @Override
  public void unbind(T target) {
    target.mTxtShort = null;
    target.mShortView = null;
    target.mTxtMiddle = null;
    target.mMiddleView = null;
    target.mTxtLong = null;
    target.mLongView = null;
  }
}
