/*
 * Stand-in for the Appchina (yyh) SDK: init finishes at once; login signs in at once (an account name); stratPay
 * succeeds only after setPaid(true), else fails. The toolbar is not shown. failNextInit() / failNextLogin() make the
 * next init / login answer an error; a login before a finished init answers an error too. userLogsOut() is the
 * logout in the SDK's toolbar.
 */
package com.yyh.sdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.usersdk.Account;

public class YYHSDKAPI {
	private static boolean paid;
	private static boolean logined;
	private static boolean inited;
	private static boolean failInit;
	private static boolean failLogin;
	private static int lastPrice;
	private static AccountCallback accountCallback;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void failNextInit() {
		failInit = true;
	}

	public static void failNextLogin() {
		failLogin = true;
	}

	/** The price (fen) of the last stratPay. */
	public static int getLastPrice() {
		return lastPrice;
	}

	public static void userLogsOut() {
		logined = false;
		accountCallback.onLogout();
	}

	public static void initSDKAPI(Activity activity, CPInfo info, InitCallback init, AccountCallback account) {
		accountCallback = account;
		inited = !failInit;
		if (failInit) {
			failInit = false;
			init.onError("init failed");
		} else {
			init.onFinish();
		}
	}

	public static boolean isLogined(Activity activity) {
		return logined;
	}

	public static void showToolbar(boolean show) {
	}

	public static void login(Activity activity, LoginCallback callback) {
		if (!inited || failLogin) {
			failLogin = false;
			ErrorMsg error = new ErrorMsg();
			error.message = inited ? "network error" : "not initialised";
			callback.onLoginError(activity, error);
			return;
		}
		logined = true;
		callback.onLoginSuccess(activity, new Account("yyh_player1"));
	}

	public static void stratPay(Activity activity, PayParam param, PayCallback callback) {
		lastPrice = param.price;
		if (paid) {
			callback.onPaySuccess(0, "paid", "success");
		} else {
			callback.onPayFaild(-1, "user cancelled");
		}
	}
}
