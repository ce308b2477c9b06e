/*
 * Stand-in for the Umipay (ouwan) SDK: init finishes at once (0) and keeps the account listener; the login view
 * signs in at once (0, an open id); the pay view answers 2 (order done) only after setPaid(true), else 0; the exit
 * dialog answers 4 (exit). The role report does nothing. failNextInit() / failNextLogin() make the next init / login
 * answer an error (-1); getParamInfo() and getPaymentInfo() are what the last init and pay view were given.
 * userLogsOut() is the logout in the SDK's float menu.
 */
package net.ouwan.umipay.android.api;

import android.content.Context;

public class UmipaySDKManager {
	private static AccountCallbackListener account;
	private static boolean paid;
	private static boolean failInit;
	private static boolean failLogin;
	private static GameParamInfo paramInfo;
	private static UmipaymentInfo paymentInfo;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void userLogsOut() {
		account.onLogout(0, null);
	}

	public static void failNextInit() {
		failInit = true;
	}

	public static void failNextLogin() {
		failLogin = true;
	}

	public static GameParamInfo getParamInfo() {
		return paramInfo;
	}

	public static UmipaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public static void initSDK(Context context, GameParamInfo info, InitCallbackListener init,
			AccountCallbackListener accountListener) {
		account = accountListener;
		paramInfo = info;
		if (failInit) {
			failInit = false;
			init.onSdkInitFinished(-1, "init failed");
			return;
		}
		init.onSdkInitFinished(0, "init success");
	}

	public static void showLoginView(Context context) {
		if (failLogin) {
			failLogin = false;
			account.onLogin(-1, null);
			return;
		}
		long now = System.currentTimeMillis() / 1000;
		// Every login here returns the same open id, and the sign is only a fixed prefix plus the
		// time, so a sign check done elsewhere cannot verify it.
		account.onLogin(0, new GameUserInfo("umi_openid_player1", "umi_sign_" + now, now));
	}

	public static void showPayView(Context context, UmipaymentInfo info, PayCallbackListener listener) {
		paymentInfo = info;
		listener.onPay(paid ? 2 : 0);
	}

	public static void exitSDK(Context context, ExitDialogCallbackListener listener) {
		listener.onExit(4);
	}

	public static void setGameRolerInfo(Context context, int type, GameRolerInfo info) {
	}
}
