/*
 * Stand-in for the Kaopu super SDK: auth succeeds at once; login signs the user in at once (isLogin() is true
 * afterwards); the pay page is not drawn and answers cancelled unless setPaid(true). After setFail(true) auth,
 * login and payment answer failed. userSwitchesAccount() is the switch from the SDK's float menu.
 */
package com.kaopu.supersdk.api;

import android.app.Activity;
import android.content.Context;

import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;

import java.util.Map;

public class KPSuperSDK {

	private static boolean paid;
	private static boolean fail;
	private static boolean login;
	private static KPLogoutCallBack logoutCallBack;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setFail(boolean isFail) {
		fail = isFail;
	}

	public static void userSwitchesAccount() {
		login = false;
		logoutCallBack.onSwitch();
	}

	public static void startGuide(Context context) {
	}

	public static void auth(Activity activity, Map<String, String> params, KPAuthCallBack callBack) {
		if (fail) {
			callBack.onAuthFailed();
			return;
		}
		callBack.onAuthSuccess();
	}

	public static void registerLogoutCallBack(KPLogoutCallBack callBack) {
		logoutCallBack = callBack;
	}

	public static void login(Activity activity, KPLoginCallBack callBack) {
		if (fail) {
			callBack.onLoginFailed();
			return;
		}
		login = true;
		// Every login hands the same user and token, unlike a real sign-in.
		callBack.onLoginSuccess(new UserInfo("kp60001", "kp-open-60001", "kp-token-60001"));
	}

	public static boolean isLogin() {
		return login;
	}

	public static void pay(Activity activity, PayParams params, KPPayCallBack callBack) {
		if (fail) {
			callBack.onPayFailed();
		} else if (paid) {
			callBack.onPaySuccess();
		} else {
			callBack.onPayCancle();
		}
	}

	public static void showFloatView(Context context) {
	}

	public static void closeFloatView(Context context) {
	}
}
