/*
 * Stand-in for the QiKu pay SDK: the pay page is not drawn; startPay answers payFail (the user did not pay) unless a
 * test called setPaid(true), then paySuccess with a server order number.
 */
package com.android.qikupaysdk;

import android.app.Activity;
import android.content.Context;

public class QiKuPay {
	private static boolean paid;
	private static int orders;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void payInit(Activity activity, int screenType, String appId) {
	}

	public static AccountBean buildAccount(Context context, String accessToken, String appId, String openId) {
		return new AccountBean(accessToken, openId);
	}

	public static void startPay(Context context, PayParams params, AccountBean account, CallBackToCPInterface callback) {
		if (paid) {
			callback.paySuccess(account.openId, "qk" + (++orders));
		} else {
			callback.payFail(account.openId, null);
		}
	}
}
