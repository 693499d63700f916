/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth; no registry here serves it, and no QQ app is
 * installed here): only what the screens call. A login answers through the listener's onCancel unless a
 * test has set an account (the JSON a QQ login hands back: openid, access_token, expires_in, and the user
 * info nickname, figureurl_qq_2); a share request is kept in lastShare and answered through onComplete.
 */
package com.tencent.tauth;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** The QQ account that a login hands back; null: the user cancels. */
	public static JSONObject account;
	/** The last share request, to QQ or to Qzone, for a test to read. */
	public static Bundle lastShare;

	private String accessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (account == null) {
			listener.onCancel();
		} else {
			listener.onComplete(account);
		}
	}

	public void logout(Context context) {
		accessToken = null;
	}

	public void setAccessToken(String token, String expires) {
		accessToken = token;
	}

	public void setOpenId(String openId) {
	}

	public QQToken getQQToken() {
		return new QQToken();
	}

	/** Logins and shares are answered at once, so nothing comes back through the activity result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		listener.onComplete(new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		listener.onComplete(new JSONObject());
	}
}
