/*
 * Stand-in for the QQ SDK's UserInfo: getUserInfo answers with the account set on the Tencent
 * stand-in (its nickname, figureurl_qq_2), or through onCancel when none is set.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	/**
	 * Answers at once, unlike the QQ SDK, which answers after a network request.
	 */
	public void getUserInfo(IUiListener listener) {
		if (Tencent.account == null) {
			listener.onCancel();
		} else {
			listener.onComplete(Tencent.account);
		}
	}
}
