/*
 * Abstract request whose subclasses supply a type, an argument check and a string form; toBundle
 * and fromBundle move the shared transaction and openId fields through an Android Bundle under
 * fixed keys.
 */
package com.jalvilio.wk.sdk;

import android.os.Bundle;

public abstract class BaseReq {

	/** 用于唯一标示一个请求 */
	public String transaction;
	public String openId;

	public BaseReq() {}
	
	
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
		bundle.putString("_wkapi_basereq_transaction", transaction);
		bundle.putString("_wkapi_basereq_openId", openId);
	}

	/**
	 * 获取bundle的参数
	 */	
	public void fromBundle(Bundle bundle) {
		// The command type that toBundle writes is not read back here, because getType supplies
		// it.
		transaction = bundle.getString("_wkapi_basereq_transaction");
		openId = bundle.getString("_wkapi_basereq_openId");
	}

	/**
	 * 该类参数转化成字符串
	 * @return 字符串形式的请求参数
	 */
	public abstract String toParams();

	

}
