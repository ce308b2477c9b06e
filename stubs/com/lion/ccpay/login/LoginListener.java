/* Stand-in for the CCPay (lion) SDK: the login callback. */
package com.lion.ccpay.login;

import com.lion.ccpay.user.vo.LoginResult;

public interface LoginListener {
	void onComplete(LoginResult result);
}
