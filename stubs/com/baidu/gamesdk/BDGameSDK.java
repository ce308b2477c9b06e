/*
 * Stand-in for the Baidu game SDK: init and login answer at once (login signs in user "bd_10001", or answers cancelled
 * (-20) after a test's setCancel(true)), the float view and the announcement are not drawn, and pay answers cancelled
 * (-30) unless a test called setPaid(true).
 * userSwitchAccount() is the float window's "switch account" as a test's call.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
	private static String uid;
	private static boolean paid;
	private static boolean cancel;
	private static IResponse<Void> changeAccountListener;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setCancel(boolean isCancel) {
		cancel = isCancel;
	}

	public static void userSwitchAccount() {
		uid = null;
		if (changeAccountListener != null) {
			changeAccountListener.onResponse(-21, "switch account", null);
		}
	}

	public static void init(Context context, BDGameSDKSetting setting, IResponse<Void> response) {
		response.onResponse(setting.appId > 0 ? 0 : -10, setting.appId > 0 ? "init ok" : "no app id", null);
	}

	public static void login(IResponse<Void> response) {
		if (cancel) {
			response.onResponse(-20, "cancelled", null);
			return;
		}
		uid = "bd_10001";
		response.onResponse(0, "login ok", null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return uid == null ? null : "bdtoken_" + uid;
	}

	public static void pay(PayOrderInfo info, Object unused, IResponse<PayOrderInfo> response) {
		if (paid) {
			response.onResponse(0, "paid", info);
		} else {
			response.onResponse(-30, "cancelled", info);
		}
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void getAnnouncementInfo(Activity activity) {
	}

	public static void showFloatView(Activity activity) {
	}

	public static void closeFloatView(Activity activity) {
	}

	public static void destroy() {
		uid = null;
	}
}
