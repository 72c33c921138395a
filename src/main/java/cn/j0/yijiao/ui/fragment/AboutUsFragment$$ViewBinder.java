package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

public class AboutUsFragment$$ViewBinder<T extends AboutUsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_app_version, "field 'mAppVersion'");
    target.mAppVersion = finder.castView(view, R.id.txt_app_version, "field 'mAppVersion'");
    view = finder.findRequiredView(source, R.id.btn_wechat, "method 'wechatClick'");
    // DebouncingOnClickListener ignores extra clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'shareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared. The click listeners stay on the views until the views are
    // discarded.
    target.mAppVersion = null;
  }
}
