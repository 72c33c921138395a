package com.jalvilio.wk.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class WKApiImpl implements IWKAPI {

	private Context context;
	private String appId;

	protected WKApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		return false;
	}

	@Override
	public void unregisterApp() {

	}

	@Override
	public boolean handleIntent(Intent intent, IWKAPIEventHandler handler) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// bundle里的内容读进BaseResp后再回调
			switch (intent.getIntExtra("wk_command_type", 0)) {

			// Command type 1 is read into a SendAuth.Resp. Any other type, including a missing
			// extra read as 0, reaches no callback, yet the method still returns true.
			case 1: {
				SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
				handler.onResp(resp);
				break;
			}
			default:
				break;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isWKAppInstalled() {
		return false;
	}

	@Override
	public boolean isWKAppSupportAPI() {
		return false;
	}

	@Override
	public int getWKAppSupportAPI() {
		return 0;
	}

	@Override
	public boolean openWKApp() {
		return false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		// The app id comes from the constructor, not from registerApp.
		Uri data = Uri.parse("wk://?appId=" + appId);
		Intent intent = new Intent(Intent.ACTION_VIEW, data);
		intent.putExtras(bundle);

		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean sendResp(BaseResp resp) {
		return false;
	}

}
