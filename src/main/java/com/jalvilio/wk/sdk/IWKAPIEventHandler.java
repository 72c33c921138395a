package com.jalvilio.wk.sdk;

/**
 * handleIntent calls onResp synchronously for responses it recognises.
 */
public interface IWKAPIEventHandler {
	
	/**
	 * override this to handle command request<br>
	 * 
	 * @param req			BaseReq
	 */
	public void onReq(BaseReq req);

	/**
	 * override this to handle command response<br>
	 * 			
	 * @param resp		BaseResp
	 */
	public void onResp(BaseResp resp);
	
}
