/*
 * Saves and restores a Weibo Oauth2AccessToken as three values in the private preferences file
 * "weibotoken".
 */
package com.norronex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo login's token in preferences, so that a later share to Weibo can send it.
 */
public class AccessTokenKeeper {
	/**
	 * Writes and reads both use this name; changing it loses tokens saved earlier.
	 */
	private static final String PREFERENCES_NAME = "weibotoken";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_time", token.getExpiresTime());
		// commit writes synchronously, so a read right after sees the new token.
		editor.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		// When nothing was saved, the token is built from the defaults here instead of being null.
		token.setUid(sp.getString("uid", ""));
		token.setToken(sp.getString("access_token", ""));
		token.setExpiresTime(sp.getLong("expires_time", 0));
		return token;
	}
}
