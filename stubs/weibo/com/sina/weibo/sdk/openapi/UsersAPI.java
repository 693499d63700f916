/*
 * Stand-in for Weibo's UsersAPI: show answers with the account set on the SsoHandler stand-in (the user
 * JSON: id, screen_name, avatar_large), or an empty answer when none is set.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/**
	 * Ignores uid, unlike Weibo's UsersAPI, which asks for that user.
	 */
	public void show(long uid, RequestListener listener) {
		listener.onComplete(SsoHandler.account == null ? "" : SsoHandler.account.toString());
	}
}
