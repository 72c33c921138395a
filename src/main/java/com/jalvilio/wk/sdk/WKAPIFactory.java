package com.jalvilio.wk.sdk;

import android.content.Context;

/** 
 *  OpenApi的工厂类，创建接口实例。
 *     
 */
public class WKAPIFactory {

	private static WKAPIFactory factory = null;

	private WKAPIFactory() {

	}

	/**
	 * 生成与客户端通信的接口。
	 * 
	 * @param context
	 * @param appId
	 *            应用的id
	 * @return 返回通信接口。
	 */
	public static IWKAPI createWKAPI(Context context, String appId) {
		if (factory == null) {
			factory = new WKAPIFactory();
		}
		// Every call returns a new instance, and nothing is cached per appId or context.
		return new WKApiImpl(context, appId);
	}

}
