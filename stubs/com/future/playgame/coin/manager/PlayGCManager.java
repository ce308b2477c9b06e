/*
 * Stand-in for the PlayGC (future.playgame) SDK: initSDK signs the user in at once (auth code in PlayGCConfigManager)
 * and answers 9009; the float view and the pay page are not drawn. intentPayActivity answers 9022 (not paid) unless a
 * test called setPaid(true), then 9021 with the order number (params[1]). closeSDK signs out.
 */
package com.future.playgame.coin.manager;

import android.content.Context;

import com.future.playgame.coin.listenter.PlayGCInitSDKListener;
import com.future.playgame.coin.listenter.PlayGCPayListener;

public class PlayGCManager {
	private static final PlayGCManager INSTANCE = new PlayGCManager();
	private static boolean paid;

	public static PlayGCManager instance() {
		return INSTANCE;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void initSDK(Context context, PlayGCInitSDKListener listener) {
		PlayGCConfigManager.instance().authCode = "pgc_" + context.getPackageName();
		listener.onInitRstCode(9009);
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
		PlayGCConfigManager.instance().authCode = null;
	}
}
