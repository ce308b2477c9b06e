/* Stand-in for the Zhuoyi (zhuoyou) SDK: the end of init (with the signed-in user) and SDK-side logouts. */
package com.zhuoyou.pay.sdk.listener;

import com.zhuoyou.pay.sdk.account.UserInfo;

public interface ZYInitListener {
	void iniSuccess(UserInfo userInfo);

	void iniFail(String msg);

	void accountLogout();
}
