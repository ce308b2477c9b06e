/*
 * Stand-in for the 19shouyou (yuecheng) SDK: the login page answers at once with a user; the pay page answers
 * paid only when a test has called setPaid(true), otherwise cancelled. Splash, update check, float button and
 * pages are not drawn. The channel id of the last service report and the zone of the last payment are kept for
 * a test to read. cancelNextLogin() makes the next login page answer cancelled.
 */
package com.yuecheng.sdk;

import android.content.Context;

import com.yuecheng.sdk.bean.User;
import com.yuecheng.sdk.listener.LoginListener;
import com.yuecheng.sdk.listener.PayListener;

public class Manager {
	private static final int USER_ID = 34001;
	private static boolean paid, cancelLogin;
	private static String reportedChannel;
	private static int paidZone;

	public static void setPaid(boolean isPaid) { paid = isPaid; }
	public static void cancelNextLogin() { cancelLogin = true; }

	public static void intoSplash(Context context) {}
	public static void checkVersion(Context context) {}
	public static String reportedChannel() { return reportedChannel; }
	public static int paidZone() { return paidZone; }

	public static void reportService(Context context, String channelId, String systemName) { reportedChannel = channelId; }
	public static void setFxVisible() {}
	public static void setFxInVisible() {}

	public static void login(Context context, LoginListener listener) {
		if (cancelLogin) {
			cancelLogin = false;
			listener.onLoginCancelled();
			return;
		}
		listener.onLoginSucess(new User(USER_ID, "sy19_" + USER_ID, "android"));
	}

	public static void pay(Context context, int zoneId, int userId, String loginName, String systemName, String gameName,
			String orderNo, int cid, int amount, int rate, PayListener listener) {
		paidZone = zoneId;
		if (paid) {
			listener.onPaySuccess();
		} else {
			listener.onPayCancel();
		}
	}
}
