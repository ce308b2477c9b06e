/* Stand-in for the Coolpad account SDK: the login result listener. */
package com.coolcloud.uac.android.api;

import android.os.Bundle;

public interface OnResultListener {
	void onResult(Bundle values);

	void onError(ErrInfo errInfo);

	void onCancel();
}
