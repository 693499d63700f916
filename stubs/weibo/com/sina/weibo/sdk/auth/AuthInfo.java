/* Stand-in for the Weibo SDK's AuthInfo: the app key, redirect address and scope of a Weibo login. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	/**
	 * Keeps none of its arguments, unlike Weibo's AuthInfo, which holds them.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
