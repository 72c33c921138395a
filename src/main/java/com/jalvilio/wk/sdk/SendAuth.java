/*
 * Holds only Resp, whose type is 1 and whose checkArgs accepts anything. Its Bundle constructor
 * restores fields through fromBundle.
 */
package com.jalvilio.wk.sdk;

import android.os.Bundle;

/**
 * 授权登录
 */
public class SendAuth {

	private SendAuth() {}

	/**
	 * 授权结果，命令类型 1
	 */
	public static class Resp extends BaseResp {

		public Resp() {}

		public Resp(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public boolean checkArgs() {
			return true;
		}

		@Override
		public int getType() {
			return 1;
		}
	}
}
