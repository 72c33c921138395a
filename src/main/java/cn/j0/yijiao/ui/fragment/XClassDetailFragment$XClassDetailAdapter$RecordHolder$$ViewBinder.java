/*
 * Binds a record row's exam cover image, its fl_jalvilio frame and its iv_jalvilio_cover image,
 * each after the shared header set by super.bind, and clears all seven fields on unbind.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

/**
 * Beyond the header ids bound by super, the record row layout must contain iv_exam_cover, fl_jalvilio
 * and iv_jalvilio_cover.
 */
public class XClassDetailFragment$XClassDetailAdapter$RecordHolder$$ViewBinder<T extends XClassDetailFragment.XClassDetailAdapter.RecordHolder> extends XClassDetailFragment$DetailHolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // iv_exam_cover is the same id the exam row binds; each row is inflated from its own layout,
    // so each finds its own view under it.
    view = finder.findRequiredView(source, R.id.iv_exam_cover, "field 'imgExamCover'");
    target.imgExamCover = finder.castView(view, R.id.iv_exam_cover, "field 'imgExamCover'");
    view = finder.findRequiredView(source, R.id.fl_jalvilio, "field 'jalviLioLayout'");
    target.jalviLioLayout = finder.castView(view, R.id.fl_jalvilio, "field 'jalviLioLayout'");
    view = finder.findRequiredView(source, R.id.iv_jalvilio_cover, "field 'imgJalvilioCover'");
    target.imgJalvilioCover = finder.castView(view, R.id.iv_jalvilio_cover, "field 'imgJalvilioCover'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.imgExamCover = null;
    target.jalviLioLayout = null;
    target.imgJalvilioCover = null;
  }
}
