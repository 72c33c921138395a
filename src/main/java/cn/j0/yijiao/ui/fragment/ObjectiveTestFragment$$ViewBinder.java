/*
 * Connects the fragment's layout views to its fields and click handlers, then clears those fields
 * again. bind looks up each view id under the source through the Finder, casts the view to its
 * field's type and assigns it. For five views (the exercise picture, next, previous, take-photo
 * row and attachment image) it also attaches a click listener that calls a method on the target.
 * unbind sets the same 28 fields back to null, so the target's view fields are only usable between
 * a bind and the following unbind.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

/**
 * The type parameter lets the binder accept the fragment or a subclass of it. The fields and
 * handler methods it touches are package-private on the fragment, and this class sits in the same
 * package, so it can assign and call them directly.
 */
public class ObjectiveTestFragment$$ViewBinder<T extends ObjectiveTestFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view that ButterKnife.bind received, and each lookup searches under it. The
   * description string passed to findRequiredView is what ButterKnife quotes in the exception it
   * raises when an id is not found, so a layout that lacks any of these ids fails here and not
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both a field and a click handler, so the description names both, and the
    // same view object receives the listener below.
    view = finder.findRequiredView(source, R.id.iv_exercise_pic, "field 'iv_exercise_pic' and method 'showBigPhoto'");
    target.iv_exercise_pic = finder.castView(view, R.id.iv_exercise_pic, "field 'iv_exercise_pic'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap runs the handler once. The anonymous class captures the final target,
    // and each handler calls it directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showBigPhoto();
      }
    });
    // Views from here on are bound to fields only and get no listener. The fragment reads their
    // checked or visible state when it needs to.
    view = finder.findRequiredView(source, R.id.tv_exercise_type, "field 'tv_exercise_type'");
    target.tv_exercise_type = finder.castView(view, R.id.tv_exercise_type, "field 'tv_exercise_type'");
    view = finder.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'clickNext'");
    target.iv_next = finder.castView(view, R.id.iv_next, "field 'iv_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_previous, "field 'iv_previous' and method 'clickPrevious'");
    target.iv_previous = finder.castView(view, R.id.iv_previous, "field 'iv_previous'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickPrevious();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_take_photo, "field 'll_take_photo' and method 'addAttachment'");
    target.ll_take_photo = finder.castView(view, R.id.ll_take_photo, "field 'll_take_photo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addAttachment();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_attach, "field 'iv_attach' and method 'showBigPhotoAttatch'");
    target.iv_attach = finder.castView(view, R.id.iv_attach, "field 'iv_attach'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showBigPhotoAttatch();
      }
    });
    // The three answer panels (multi, single and true/false), their groups and their six, six and
    // two option controls carry no listeners. The fragment polls their checked state when it saves
    // an answer and sets it when it restores one.
    view = finder.findRequiredView(source, R.id.radiobutton_multi_select, "field 'radiobutton_multi_select'");
    target.radiobutton_multi_select = finder.castView(view, R.id.radiobutton_multi_select, "field 'radiobutton_multi_select'");
    view = finder.findRequiredView(source, R.id.rg_multi, "field 'rg_multi'");
    target.rg_multi = finder.castView(view, R.id.rg_multi, "field 'rg_multi'");
    view = finder.findRequiredView(source, R.id.cb_multi_1, "field 'cb_multi_1'");
    target.cb_multi_1 = finder.castView(view, R.id.cb_multi_1, "field 'cb_multi_1'");
    view = finder.findRequiredView(source, R.id.cb_multi_2, "field 'cb_multi_2'");
    target.cb_multi_2 = finder.castView(view, R.id.cb_multi_2, "field 'cb_multi_2'");
    view = finder.findRequiredView(source, R.id.cb_multi_3, "field 'cb_multi_3'");
    target.cb_multi_3 = finder.castView(view, R.id.cb_multi_3, "field 'cb_multi_3'");
    view = finder.findRequiredView(source, R.id.cb_multi_4, "field 'cb_multi_4'");
    target.cb_multi_4 = finder.castView(view, R.id.cb_multi_4, "field 'cb_multi_4'");
    view = finder.findRequiredView(source, R.id.cb_multi_5, "field 'cb_multi_5'");
    target.cb_multi_5 = finder.castView(view, R.id.cb_multi_5, "field 'cb_multi_5'");
    view = finder.findRequiredView(source, R.id.cb_multi_6, "field 'cb_multi_6'");
    target.cb_multi_6 = finder.castView(view, R.id.cb_multi_6, "field 'cb_multi_6'");
    view = finder.findRequiredView(source, R.id.radiobutton_single_select, "field 'radiobutton_single_select'");
    target.radiobutton_single_select = finder.castView(view, R.id.radiobutton_single_select, "field 'radiobutton_single_select'");
    view = finder.findRequiredView(source, R.id.rg_sigle, "field 'rg_sigle'");
    target.rg_sigle = finder.castView(view, R.id.rg_sigle, "field 'rg_sigle'");
    view = finder.findRequiredView(source, R.id.rb_single_1, "field 'rb_single_1'");
    target.rb_single_1 = finder.castView(view, R.id.rb_single_1, "field 'rb_single_1'");
    view = finder.findRequiredView(source, R.id.rb_single_2, "field 'rb_single_2'");
    target.rb_single_2 = finder.castView(view, R.id.rb_single_2, "field 'rb_single_2'");
    view = finder.findRequiredView(source, R.id.rb_single_3, "field 'rb_single_3'");
    target.rb_single_3 = finder.castView(view, R.id.rb_single_3, "field 'rb_single_3'");
    view = finder.findRequiredView(source, R.id.rb_single_4, "field 'rb_single_4'");
    target.rb_single_4 = finder.castView(view, R.id.rb_single_4, "field 'rb_single_4'");
    view = finder.findRequiredView(source, R.id.rb_single_5, "field 'rb_single_5'");
    target.rb_single_5 = finder.castView(view, R.id.rb_single_5, "field 'rb_single_5'");
    view = finder.findRequiredView(source, R.id.rb_single_6, "field 'rb_single_6'");
    target.rb_single_6 = finder.castView(view, R.id.rb_single_6, "field 'rb_single_6'");
    view = finder.findRequiredView(source, R.id.radiobutton_true_or_false, "field 'radiobutton_true_or_false'");
    target.radiobutton_true_or_false = finder.castView(view, R.id.radiobutton_true_or_false, "field 'radiobutton_true_or_false'");
    view = finder.findRequiredView(source, R.id.rg_true_false, "field 'rg_true_false'");
    target.rg_true_false = finder.castView(view, R.id.rg_true_false, "field 'rg_true_false'");
    view = finder.findRequiredView(source, R.id.rb_single_true, "field 'rb_single_true'");
    target.rb_single_true = finder.castView(view, R.id.rb_single_true, "field 'rb_single_true'");
    view = finder.findRequiredView(source, R.id.rb_single_false, "field 'rb_single_false'");
    target.rb_single_false = finder.castView(view, R.id.rb_single_false, "field 'rb_single_false'");
    // The image list and the option scroll view are bound last. Their order relative to the other
    // lookups does not matter, because each lookup is independent of the others.
    view = finder.findRequiredView(source, R.id.rv_exercise_pic, "field 'rv_exercise_pic'");
    target.rv_exercise_pic = finder.castView(view, R.id.rv_exercise_pic, "field 'rv_exercise_pic'");
    view = finder.findRequiredView(source, R.id.sv_options, "field 'sv_options'");
    target.sv_options = finder.castView(view, R.id.sv_options, "field 'sv_options'");
  }

  /**
   * unbind nulls every field that bind assigned, in the same order. This drops the fragment's
   * references to the old view hierarchy. The click listeners set in bind are not removed here;
   * they stay on those views, which still hold the target.
   */
  @Override public void unbind(T target) {
    target.iv_exercise_pic = null;
    target.tv_exercise_type = null;
    target.iv_next = null;
    target.iv_previous = null;
    target.ll_take_photo = null;
    target.iv_attach = null;
    target.radiobutton_multi_select = null;
    target.rg_multi = null;
    target.cb_multi_1 = null;
    target.cb_multi_2 = null;
    target.cb_multi_3 = null;
    target.cb_multi_4 = null;
    target.cb_multi_5 = null;
    target.cb_multi_6 = null;
    target.radiobutton_single_select = null;
    target.rg_sigle = null;
    target.rb_single_1 = null;
    target.rb_single_2 = null;
    target.rb_single_3 = null;
    target.rb_single_4 = null;
    target.rb_single_5 = null;
    target.rb_single_6 = null;
    target.radiobutton_true_or_false = null;
    target.rg_true_false = null;
    target.rb_single_true = null;
    target.rb_single_false = null;
    target.rv_exercise_pic = null;
    target.sv_options = null;
  }
}
