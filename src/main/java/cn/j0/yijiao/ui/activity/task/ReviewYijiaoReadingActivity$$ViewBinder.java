/*
 * Connects the review activity's three view fields to their layout views. bind looks up each
 * required id in the source and casts it to the field's type, and unbind clears the same three
 * fields so the activity drops its references to the views.
 */
package cn.j0.yijiao.ui.activity.task;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class ReviewYijiaoReadingActivity$$ViewBinder<T extends ReviewYijiaoReadingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.rv_review_result, "field 'rv_review_result'");
    target.rv_review_result = finder.castView(view, R.id.rv_review_result, "field 'rv_review_result'");
    view = finder.findRequiredView(source, R.id.tv_total_score, "field 'tv_total_score'");
    target.tv_total_score = finder.castView(view, R.id.tv_total_score, "field 'tv_total_score'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.rv_review_result = null;
    target.tv_total_score = null;
    target.toolbar = null;
  }
}
