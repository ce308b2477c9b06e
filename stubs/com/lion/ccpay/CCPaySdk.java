/*
 * Stand-in for the CCPay (lion) SDK: its pages are not drawn; login signs in at once (fails after a test's
 * setFail(true)), pay answers "1001" (cancelled) unless a test called setPaid(true), then "0000" with a trade number.
 * Statistics record nothing. After holdNextPay the next pay answers only when the test calls answerHeldPay (the player
 * is back in the game before it).
 */
package com.lion.ccpay;

import android.app.Activity;
import android.content.Context;

import com.lion.ccpay.login.LoginListener;
import com.lion.ccpay.pay.PayListener;
import com.lion.ccpay.pay.vo.PayResult;
import com.lion.ccpay.user.vo.LoginResult;

public class CCPaySdk {
	private static final CCPaySdk INSTANCE = new CCPaySdk();
	private static boolean paid;
	private static boolean fail;
	private static int trades;
	private static boolean hold;
	private static Runnable held;
	private boolean inited;

	public static class Stats {
		public static void onPause(Context context) {
		}

		public static void onResume(Context context) {
		}
	}

	public static CCPaySdk getInstance() {
		return INSTANCE;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setFail(boolean isFail) {
		fail = isFail;
	}

	public static void holdNextPay() {
		hold = true;
	}

	public static void answerHeldPay() {
		held.run();
	}

	public void init(Activity activity) {
		inited = true;
	}

	public void login(Activity activity, LoginListener listener) {
		LoginResult result = new LoginResult();
		result.isSuccess = inited && !fail;
		if (result.isSuccess) {
			// Every successful login gives the same user id, whatever the player.
			result.userId = "10086";
			result.displayName = "cc_10086";
		}
		listener.onComplete(result);
	}

	public void pay(final Context context, final String goodsId, final String amount, final String orderId,
			final PayListener listener) {
		if (hold) {
			hold = false;
			held = new Runnable() {
				@Override
				public void run() {
					pay(context, goodsId, amount, orderId, listener);
				}
			};
			return;
		}
		PayResult result = new PayResult();
		result.statusCode = paid ? "0000" : "1001";
		result.trade_no = paid ? "cc" + (++trades) : null;
		result.msg = paid ? "paid " + amount + " for goods " + goodsId + ", order " + orderId : "cancelled";
		listener.onComplete(result);
	}
}
