package com.jalvilio.wk.sdk;

import android.content.Intent;

/**
 * Contract for exchanging requests and responses with the client app. Requests go out through
 * sendReq, and results come back as an Intent that the caller passes to handleIntent, which then
 * calls the handler.
 */
public interface IWKAPI {

	/**
	 * 注册应用。
	 * 
	 * @param appId
	 *            应用的ID
	 * @return 注册结果，true为注册成功，false为注册失败。
	 * 
	 */
	public abstract boolean registerApp(String appId);

	/** 
	 * 取消注册应用。
	 */
	public abstract void unregisterApp();

	/**
	 * 判断设备是否安装客户端
	 * 
	 * @return 已安装则返回true，否则返回false
	 */
	public abstract boolean isWKAppInstalled();

	/**
	 * 判断当前客户端版本是否支持OpenApi
	 * 
	 * @return 支持则返回true，否则返回false
	 */
	public abstract boolean isWKAppSupportAPI();

	/**
	 * 获取客户端支持的OpenApi版本信息
	 * 
	 * @return 支持的OpenApi版本信息。
	 */
	public abstract int getWKAppSupportAPI();

	/**
	 * 打开客户端
	 * 
	 * @return 返回是否成功打开
	 */
	public abstract boolean openWKApp();

	/**
	 * 发送请求到客户端。
	 * 
	 * @param req
	 *            具体的发送请求，在调用前，需要设置req的各个参数。
	 * @return 返回是否发送成功
	 */
	public abstract boolean sendReq(BaseReq req);

	/**
	 * 发送应答。
	 * 
	 * @param resp
	 *            具体的应答结果
	 * @return 应答是否成功
	 */
	public abstract boolean sendResp(BaseResp resp);

	/**
	 * 处理客户端传回的intent并回调handler
	 * 
	 * @param intent
	 *            客户端传回的数据
	 * @param handler
	 *            用来接收回调
	 * @return intent带有数据则返回true，否则返回false。
	 */
	public abstract boolean handleIntent(Intent intent,
			IWKAPIEventHandler handler);

}
