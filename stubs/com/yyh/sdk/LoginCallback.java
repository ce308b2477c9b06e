/* Stand-in for the Appchina (yyh) SDK: the end of a login. */
package com.yyh.sdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.usersdk.Account;

public interface LoginCallback {
	void onLoginSuccess(Activity activity, Account account);

	void onLoginCancel();

	void onLoginError(Activity activity, ErrorMsg error);
}
