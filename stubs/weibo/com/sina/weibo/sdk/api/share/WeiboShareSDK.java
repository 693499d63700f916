/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (no registry here serves it, and no Weibo app is installed
 * here). The IWeiboShareAPI it makes keeps the last share request in lastRequest for a test to read, and
 * answers it at once through the sending screen's IWeiboHandler.Response with ERR_OK. No Weibo app
 * hands intents back, so handleWeiboResponse finds nothing.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	/** The last share request sent to Weibo. */
	public static SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
					AuthInfo authInfo, String token, WeiboAuthListener authListener) {
				lastRequest = request;
				// Throws unless the activity implements IWeiboHandler.Response; Weibo's SDK
				// answers later, through handleWeiboResponse.
				BaseResponse response = new BaseResponse();
				response.errCode = WBConstants.ErrorCode.ERR_OK;
				((IWeiboHandler.Response) activity).onResponse(response);
				return true;
			}
		};
	}
}
