/*
 * Base of response messages: subclasses supply the command type and argument check, while
 * transaction and openId travel through a Bundle under fixed keys via toBundle and fromBundle.
 */
package com.jalvilio.wk.sdk;

import android.os.Bundle;

public abstract class BaseResp {

	/** 对应请求的唯一标示 */
	public String transaction;
	public String openId;

	public BaseResp() {}


	/**
	 * 检查参数是否合法
	 * @return true表示参数合法，反之则不合法
	 */
	public abstract boolean checkArgs();


	/**
	 * 获取该命令的类型
	 * @return 命令类型
	 */
	public abstract int getType();


	/**
	 * 将该类的参数转化成bundle
	 */
	public void toBundle(Bundle bundle) {
		bundle.putInt("_wkapi_command_type", getType());
		bundle.putString("_wkapi_baseresp_transaction", transaction);
		bundle.putString("_wkapi_baseresp_openId", openId);
	}

	/**
	 * 获取bundle的参数
	 */
	public void fromBundle(Bundle bundle) {
		// The command type that toBundle writes is not read back here.
		transaction = bundle.getString("_wkapi_baseresp_transaction");
		openId = bundle.getString("_wkapi_baseresp_openId");
	}

}
