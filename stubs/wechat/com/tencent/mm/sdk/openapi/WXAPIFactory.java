/*
 * Stand-in for the WeChat SDK's WXAPIFactory (no registry here serves it, and no WeChat app is installed
 * here). The IWXAPI it makes keeps the last request sent, a login or a share, in lastReq for a test to
 * read. WeChat answers through an entry activity that the app does not have, so no answer comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** The last request sent to WeChat. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Ignores appId and checkSignature, which WeChat's SDK uses for its requests.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
