/*
 * Binds the user info fragment to its inflated layout. bind looks up each required view by id,
 * casts five of them into the target's fields, and attaches debounced click listeners that forward
 * to the target's handler methods. unbind clears those five fields afterwards. bind has to run
 * once the layout exists, because every lookup is required and the fields are read by the fragment
 * straight after binding.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.widgets.common.CircleImageView;

/**
 * The type parameter lets the same binder serve UserInfoFragment or any subclass, since only
 * package-visible fields and handlers of that class are touched.
 */
public class UserInfoFragment$$ViewBinder<T extends UserInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is either stored in a field, given a
    // listener, or both.
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the layout. The
    // quoted text names the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.tv_current_version, "field 'tvCurrentVersion'");
    target.tvCurrentVersion = finder.castView(view, R.id.tv_current_version, "field 'tvCurrentVersion'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
    target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    view = finder.findRequiredView(source, R.id.txt_nick_name, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.txt_nick_name, "field 'mNickname'");
    // The score row is needed both as a field and as a click source, so the same view gets a cast
    // and a listener.
    view = finder.findRequiredView(source, R.id.layout_score, "field 'mLayoutScore' and method 'scoreClick'");
    target.mLayoutScore = finder.castView(view, R.id.layout_score, "field 'mLayoutScore'");
    // The debouncing listener ignores a further click that comes before the previous one has been
    // handled, so a double tap does not open the target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scoreClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_my_score, "field 'mScore'");
    target.mScore = finder.castView(view, R.id.txt_my_score, "field 'mScore'");
    // Views bound only for a click are not kept in any field, so nothing for them needs clearing
    // in unbind.
    view = finder.findRequiredView(source, R.id.rl_check_update, "method 'checkUpdateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_avatar, "method 'avatarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.avatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_nickname, "method 'nicknameClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nicknameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_close_classes, "method 'closeClassesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClassesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_clear_cache, "method 'clearCacheClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCacheClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_update_log, "method 'updateLogClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateLogClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_about_us, "method 'aboutUsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_logout, "method 'logoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the click listeners stay attached to their views.
    target.tvCurrentVersion = null;
    target.mImgAvatar = null;
    target.mNickname = null;
    target.mLayoutScore = null;
    target.mScore = null;
  }
}
