package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.utils.ImageUtil;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;

/**
 * About screen, shown inside FragmentContainerActivity.
 */
public class AboutUsFragment extends Fragment {

	@Bind(R.id.txt_app_version)
	TextView mAppVersion;

	public static void launch(Activity from) {
		// No arguments are passed, and this fragment reads none.
		FragmentContainerActivity.launch(from, AboutUsFragment.class, null);
	}

	@OnClick(R.id.btn_wechat)
	void wechatClick() {
		copyWeChatNoToClipboard();
	}

	@OnClick(R.id.btn_share)
	void shareClick() {
		showShare();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_about_us, container, false);
		ButterKnife.bind(this, fragmentView);
		mAppVersion.setText(String.format(getString(R.string.about_app_version),
				BaseApplication.getInstance().getAppVersionName()));
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast assumes the host is FragmentContainerActivity, which launch guarantees.
		FragmentContainerActivity activity = ((FragmentContainerActivity) getActivity());
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setTitle("关于我们");
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drop ButterKnife view references when the view goes, so mAppVersion is null until the
		// next onCreateView.
		ButterKnife.unbind(this);
	}

	private void showShare() {
		String shareUrl = "http://www.share-host.example/app2/share.html";
		// The logo file on external storage is written once. Later shares reuse it as long as it
		// exists.
		String appLogoPath = SDCardUtil.getInstance(getActivity()).path("/J0/Task/") + "app_logo.png";
		// 分享图片不存在时先把应用图标保存到SD卡
		if (!new File(appLogoPath).exists()) {
			Bitmap appLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_j0task);
			ImageUtil.getInstance(getActivity()).savePicToSDCard(appLogoBitmap,
					Bitmap.CompressFormat.PNG, new File(appLogoPath));
		}
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher_j0task, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.J0));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(getString(R.string.app_share_content));
		// imagePath是图片的本地路径
		oks.setImagePath(appLogoPath);
		oks.setUrl(shareUrl);
		// 启动分享GUI
		oks.setDialogMode();
		oks.show(getActivity());
	}

	private void copyWeChatNoToClipboard() {
		// 微信号
		String weChatNo = getString(R.string.J0);
		// Below API 11 only android.text.ClipboardManager exists. From API 11 on,
		// android.content.ClipboardManager with ClipData is used.
		if(Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard =
					(android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(weChatNo);
		}else {
			android.content.ClipboardManager clipboard =
					(android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// The WeChat number is both the clip label and the clip text.
			ClipData clip = ClipData.newPlainText(weChatNo, weChatNo);
			clipboard.setPrimaryClip(clip);
		}
		Toast.makeText(getActivity(), getString(R.string.copy_hiht), Toast.LENGTH_SHORT).show();

	}
}
