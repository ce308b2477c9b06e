/*
 * Stand-in for the Appchina (yyh) SDK: init finishes at once; login signs in at once (an account name); stratPay
 * succeeds only after setPaid(true), else fails. The toolbar is not shown.
 */
package com.yyh.sdk;

import android.app.Activity;

import com.appchina.usersdk.Account;

public class YYHSDKAPI {
	private static boolean paid;
	private static boolean logined;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void initSDKAPI(Activity activity, CPInfo info, InitCallback init, AccountCallback account) {
		init.onFinish();
	}

	public static boolean isLogined(Activity activity) {
		return logined;
	}

	public static void showToolbar(boolean show) {
	}

	public static void login(Activity activity, LoginCallback callback) {
		logined = true;
		callback.onLoginSuccess(activity, new Account("yyh_player1"));
	}

	public static void stratPay(Activity activity, PayParam param, PayCallback callback) {
		if (paid) {
			callback.onPaySuccess(0, "paid", "success");
		} else {
			callback.onPayFaild(-1, "user cancelled");
		}
	}
}
