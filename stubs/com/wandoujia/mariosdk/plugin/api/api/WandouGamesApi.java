/*
 * Stand-in for the Wandoujia game SDK: login signs in at once (a player id and token); pay reports success only
 * after setPaid(true), else failure (getLastPrice tells the price asked for). Init, plugin and lifecycle calls do nothing.
 */
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public class WandouGamesApi {
	private static boolean paid;
	private static long lastPrice;

	public static class Builder {
		public Builder(Context context, long appId, String secret) {
		}

		public WandouGamesApi create() {
			return new WandouGamesApi();
		}
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The price (fen) of the last payment asked for. */
	public static long getLastPrice() {
		return lastPrice;
	}

	public static void initPlugin(Context context, long appId, String secret) {
	}

	public void setLogEnabled(boolean enabled) {
	}

	public void init(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void login(OnLoginFinishedListener listener) {
		listener.onLoginFinished(LoginFinishType.LOGIN, new UnverifiedPlayer("wdj_player1", "wdj_token_player1"));
	}

	public void pay(Activity activity, String productName, long priceFen, String orderId, OnPayFinishedListener listener) {
		lastPrice = priceFen;
		if (paid) {
			listener.onPaySuccess(new PayResult());
		} else {
			listener.onPayFail(new PayResult());
		}
	}
}
