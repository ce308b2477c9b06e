/* Stand-in for the Kaopu super SDK: the login result. */
package com.kaopu.supersdk.callback;

import com.kaopu.supersdk.model.UserInfo;

public interface KPLoginCallBack {

	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed();

	void onLoginCanceled();
}
