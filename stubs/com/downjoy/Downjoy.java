/*
 * Stand-in for the Downjoy SDK: its entry object. Init completes on the main looper after getInstance has
 * returned; login signs the user in at once; payment answers unpaid (2001) unless setPaid(true), and cancelled
 * (2002) after setCancel(true); the exit dialog answers "exit" (2000). Nothing is drawn.
 */
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Downjoy {

	private static boolean paid;
	private static boolean cancel;
	private static Downjoy instance;
	private LogoutListener logoutListener;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setCancel(boolean isCancel) {
		cancel = isCancel;
	}

	/** The user logs out from the Downjoy icon menu. */
	public static void userLogsOut() {
		instance.logoutListener.onLogoutSuccess();
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum,
			String appKey, final InitListener listener) {
		instance = new Downjoy();
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitComplete());
		return instance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void setInitLocation(int location) {
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
		listener.callback(2000, new LoginInfo("dj10001", "dj-token-10001", "Downjoy player"));
	}

	public void openPaymentDialog(Activity activity, float fee, String productName, String body, String orderNo,
			String serverName, String playerName, CallbackListener<String> listener) {
		if (cancel) {
			listener.callback(2002, null);
		} else if (paid) {
			listener.callback(2000, orderNo);
		} else {
			listener.callback(2001, "unpaid " + orderNo);
		}
	}

	public void openExitDialog(Activity activity, CallbackListener<String> listener) {
		listener.callback(2000, null);
	}

	public void pause() {
	}

	public void resume(Activity activity) {
	}

	public void destroy() {
	}
}
