/*
 * Stand-in for the Kugou game SDK: the platform. init only keeps the listener and the game's params provider.
 * enterGame signs the user in at once (event 1, the user under "extra_user"). The recharge centre is not drawn:
 * for the provider's order it reports, on the main looper after enterRechargeCenter has returned, recharge
 * success (event 6) when setPaid(true), otherwise back-to-game (event 7). exitGame confirms at once.
 * userSwitchesAccount() is the switch from the SDK's tool bar (event 3).
 */
package com.kugou.game.sdk.api.online;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kugou.game.sdk.api.common.OnExitListener;
import com.kugou.game.sdk.api.common.OnPlatformEventListener;
import com.kugou.game.sdk.api.common.User;

public class KGPlatform {

	private static OnPlatformEventListener listener;
	private static DynamicParamsProvider provider;
	private static User currentUser;
	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void userSwitchesAccount() {
		currentUser = new User("kg50002", "Kugou player 2", "kg-token-50002");
		listener.onEventOccur(3, new Bundle());
	}

	public static void init(Context context, OnlineConfig config, OnPlatformEventListener eventListener,
			DynamicParamsProvider paramsProvider) {
		listener = eventListener;
		provider = paramsProvider;
	}

	public static void enterGame(Activity activity) {
		// Every enterGame hands the same user and token; userSwitchesAccount gives a second fixed
		// user.
		currentUser = new User("kg50001", "Kugou player", "kg-token-50001");
		Bundle extras = new Bundle();
		extras.putSerializable("extra_user", currentUser);
		listener.onEventOccur(1, extras);
	}

	public static void enterRechargeCenter(Activity activity, int amount) {
		Log.d("KGPlatform", "recharge " + amount + " for order " + provider.getPayOrder() + ", role "
				+ provider.getRoleName() + " level " + provider.getRoleLevel() + " zone " + provider.getZoneId());
		final int event = paid && provider.getPayOrder() != null ? 6 : 7;
		new Handler(Looper.getMainLooper()).post(() -> listener.onEventOccur(event, new Bundle()));
	}

	public static void showWelcomeDialog(Activity activity) {
	}

	public static User getCurrentUser() {
		return currentUser;
	}

	public static void exitGame(Activity activity, String roleName, int level, OnExitListener exitListener) {
		exitListener.exitGame();
	}

	public static void release(boolean exit) {
		currentUser = null;
	}
}
