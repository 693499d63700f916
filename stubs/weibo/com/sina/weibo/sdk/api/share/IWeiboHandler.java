/* Stand-in for the Weibo SDK's IWeiboHandler: the screen that receives the answer to a share. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
