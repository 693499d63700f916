/* Stand-in for the QQ SDK's UiError: what the screens read of a failed QQ call. */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
	public String errorDetail;
}
