/* Stand-in for the Weibo SDK's BaseResponse: the answer to a share (a WBConstants.ErrorCode). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
