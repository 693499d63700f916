/*
 * Stand-in for the Weibo SDK's SsoHandler (no Weibo app is installed here): authorize answers through
 * the listener's onCancel unless a test has set an account (JSON: id, access_token, expires_in, and the
 * user info screen_name, avatar_large that UsersAPI.show hands back).
 */
package com.sina.weibo.sdk.auth.sso;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	/** The Weibo account that a login hands back; null: the user cancels. */
	public static JSONObject account;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (account == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", account.optString("id"));
		values.putString("access_token", account.optString("access_token"));
		values.putString("expires_in", account.optString("expires_in"));
		listener.onComplete(values);
	}

	/** authorize answers at once, so nothing comes back through the activity result. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
