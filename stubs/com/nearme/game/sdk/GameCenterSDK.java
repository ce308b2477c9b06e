/*
 * Stand-in for the OPPO game-centre SDK: sign-in answers at once, and the token request then answers with a
 * token and ssoid; pay succeeds only when a test has called setPaid(true), otherwise it answers cancelled;
 * the exit page answers "quit". The last pay is kept for the test (getLastPay). Pages are not drawn.
 * failNextLogin(atToken) makes the next sign-in (false) or the token request after it (true) answer a failure.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

public class GameCenterSDK {
	private static final String SSOID = "5000001";
	private static final GameCenterSDK instance = new GameCenterSDK();
	private static boolean paid;
	private static PayInfo lastPay;
	private static Boolean failAtToken;

	/**
	 * Does nothing in this stub. The OPPO SDK's init sets the SDK up with the settings' key and
	 * secret before its other calls are used.
	 */
	public static void init(GameCenterSettings settings, Context context) {}

	public static GameCenterSDK getInstance() { return instance; }

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static PayInfo getLastPay() { return lastPay; }

	public static void failNextLogin(boolean atToken) { failAtToken = atToken; }

	public void onPause() {}
	public void onResume(Activity activity) {}
	public void doGetUserInfo(Context context, ReqUserInfoParam param, ApiCallback callback) {}

	public void doLogin(Context context, ApiCallback callback) {
		if (Boolean.FALSE.equals(failAtToken)) {
			failAtToken = null;
			callback.onFailure("login failed", 1003);
			return;
		}
		callback.onSuccess("login ok");
	}

	public void doGetTokenAndSsoid(Context context, ApiCallback callback) {
		if (Boolean.TRUE.equals(failAtToken)) {
			failAtToken = null;
			callback.onFailure("token failed", 1003);
			return;
		}
		callback.onSuccess("{\"token\":\"oppo-token-" + SSOID + "\",\"ssoid\":\"" + SSOID + "\"}");
	}

	public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
		lastPay = payInfo;
		if (paid) {
			callback.onSuccess("paid");
		} else {
			callback.onFailure("cancelled", 1004);
		}
	}

	public void onExit(Context context, GameExitCallback callback) {
		callback.exitGame();
	}
}
