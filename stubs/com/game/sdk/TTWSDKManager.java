/*
 * Stand-in for the Liebao (TTW) game SDK: login signs the user in at once (sign = token, username); the pay page
 * is not drawn and answers paymentError unless setPaid(true); money() is the money of the last payment. The float
 * view is not drawn.
 */
package com.game.sdk;

import android.content.Context;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

public class TTWSDKManager {

	private static final TTWSDKManager INSTANCE = new TTWSDKManager();
	private static boolean paid;
	private static String money;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String money() {
		return money;
	}

	public static TTWSDKManager getInstance(Context context) {
		return INSTANCE;
	}

	public void showLogin(Context context, boolean autoLogin, OnLoginListener listener) {
		LogincallBack callBack = new LogincallBack();
		callBack.username = "lb70001";
		callBack.sign = "lb-token-70001";
		listener.loginSuccess(callBack);
	}

	public void showPay(Context context, String roleId, String money, String serverId, String productName,
			String productDesc, String orderNo, OnPaymentListener listener) {
		TTWSDKManager.money = money;
		if (paid) {
			listener.paymentSuccess(new PaymentCallbackInfo());
		} else {
			listener.paymentError(new PaymentErrorMsg());
		}
	}

	public void showFloatView() {
	}

	public void removeFloatView() {
	}

	public void recycle() {
	}
}
