/*
 * Stand-in for the PlayGC (future.playgame) SDK: initSDK signs the user in at once (auth code in PlayGCConfigManager)
 * and answers 9009, 9011 when it was initialised before, or 9010 (failed) after a test's setInitFail(true); the float
 * view and the pay page are not drawn. intentPayActivity answers 9022 (not paid) unless a test called setPaid(true),
 * then 9021 with the order number (params[1]). closeSDK signs out.
 */
package com.future.playgame.coin.manager;

import android.content.Context;

import com.future.playgame.coin.listenter.PlayGCInitSDKListener;
import com.future.playgame.coin.listenter.PlayGCPayListener;

public class PlayGCManager {
	private static final PlayGCManager INSTANCE = new PlayGCManager();
	private static boolean paid;
	private static boolean initFail;
	private boolean inited;

	public static PlayGCManager instance() {
		return INSTANCE;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setInitFail(boolean isFail) {
		initFail = isFail;
	}

	public void initSDK(Context context, PlayGCInitSDKListener listener) {
		if (initFail) {
			listener.onInitRstCode(9010);
			return;
		}
		PlayGCConfigManager.instance().authCode = "pgc_" + context.getPackageName();
		listener.onInitRstCode(inited ? 9011 : 9009);
		inited = true;
	}

	public void managerFloatView(Context context, int action) {
	}

	public void intentPayActivity(PlayGCPayListener listener, Object... params) {
		if (paid) {
			listener.onPayResult(9021, params[1], 1);
		} else {
			listener.onPayResult(9022, "支付未完成", 1);
		}
	}

	public void closeSDK() {
		inited = false;
		PlayGCConfigManager.instance().authCode = null;
	}
}
