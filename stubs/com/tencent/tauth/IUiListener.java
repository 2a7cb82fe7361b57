// Stand-in for the Tencent QQ SDK's listener for login and profile answers.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
