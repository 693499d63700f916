/* Stand-in for the QQ SDK's IUiListener: the answer to a login, a user-info request or a share. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
