/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth; no registry here serves it, and no QQ app is
 * installed here): only what the screens call. A login comes back, as from the QQ app, through the calling
 * activity's onActivityResult with request code 10100, which hands it to Tencent.onActivityResult; that
 * answers the login's listener through onCancel unless a test has set an account (the JSON a QQ login hands
 * back: openid, access_token, expires_in, and the user info nickname, figureurl_qq_2). A share request is
 * kept in lastShare and answered through onComplete.
 */
package com.tencent.tauth;

import java.lang.reflect.Method;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** The QQ account that a login hands back; null: the user cancels. */
	public static JSONObject account;
	/** The last share request, to QQ or to Qzone, for a test to read. */
	public static Bundle lastShare;

	/** The request code under which a login comes back to the calling activity. */
	private static final int REQUEST_LOGIN = 10100;

	private String accessToken;
	private IUiListener loginListener;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void login(final Activity activity, String scope, IUiListener listener) {
		loginListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					result.setAccessible(true);
					result.invoke(activity, REQUEST_LOGIN, account == null ? Activity.RESULT_CANCELED
							: Activity.RESULT_OK, new Intent());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void logout(Context context) {
		accessToken = null;
	}

	public void setAccessToken(String token, String expires) {
		accessToken = token;
	}

	/**
	 * The openid is dropped here; the QQ SDK keeps it on its token.
	 */
	public void setOpenId(String openId) {
	}

	public QQToken getQQToken() {
		return new QQToken();
	}

	/** Answers the login that came back to the activity; shares are answered at once. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = loginListener;
		if (requestCode != REQUEST_LOGIN || listener == null) {
			return;
		}
		loginListener = null;
		if (account == null) {
			listener.onCancel();
		} else {
			listener.onComplete(account);
		}
	}

	/**
	 * Does nothing here; the QQ SDK hands the result data to the listener.
	 */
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
