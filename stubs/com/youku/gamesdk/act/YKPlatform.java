/*
 * Stand-in for the Youku game SDK: autoLogin signs in at once (a user with a session); doPay succeeds only after
 * setPaid(true), else fails; quit confirms at once. The float button is not shown;
 * userSwitchesAccount() is its switch-account entry. getLastAmount() is the amount of the last doPay.
 */
package com.youku.gamesdk.act;

import android.app.Activity;
import android.content.Context;

import com.youku.gamesdk.data.Bean;
import com.youku.gamesdk.data.YKGameUser;
import com.youku.gamesdk.data.YKPayBean;

public class YKPlatform {
	private static boolean paid;
	private static YKCallBackWithContext floatCallBack;
	private static Context floatContext;
	private static String lastAmount;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The amount (fen) of the last doPay. */
	public static String getLastAmount() {
		return lastAmount;
	}

	public static void autoLogin(YKCallBack callBack, Context context) {
		callBack.onSuccess(new YKGameUser("yk_session_player1"));
	}

	public static void startYKFloat(Context context, YKCallBackWithContext callBack) {
		floatContext = context;
		floatCallBack = callBack;
	}

	/** What the player's account switch in the float menu does. */
	public static void userSwitchesAccount() {
		floatCallBack.callback(floatContext);
	}

	public static void logout(Context context) {
	}

	public static void doPay(Activity activity, YKPayBean bean, YKCallBack callBack) {
		lastAmount = bean.getAmount();
		if (paid) {
			callBack.onSuccess(new Bean());
		} else {
			callBack.onFailed("user cancelled");
		}
	}

	public static void quit(Context context, YKCallBack callBack) {
		callBack.onSuccess(new Bean());
	}
}
