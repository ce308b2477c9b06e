/*
 * Stand-in for the Mumayi payment SDK: the user centre. Login answers at once through the registered login
 * listener; pay answers trade state 1 (paid) only when a test has called PaymentCenterInstance.setPaid(true),
 * otherwise 0 (cancelled). Pages are not drawn. After holdNextPay the next pay answers only when the test calls
 * answerHeldPay (the player is back in the game before it).
 */
package com.mumayi.paymentmain.ui;

import android.content.Context;
import android.content.Intent;

import com.mumayi.paymentmain.business.onTradeListener;

public class PaymentUsercenterContro {
	private final PaymentCenterInstance center;
	private static boolean hold;
	private static Runnable held;

	PaymentUsercenterContro(PaymentCenterInstance center) { this.center = center; }

	public static void holdNextPay() {
		hold = true;
	}

	public static void answerHeldPay() {
		held.run();
	}

	public void go2Login() { center.go2Login(null); }

	public void checkUserState(Context context) {}

	public void pay(final Context context, final String productName, final String price, final String orderNo) {
		if (hold) {
			hold = false;
			held = new Runnable() {
				@Override
				public void run() {
					pay(context, productName, price, orderNo);
				}
			};
			return;
		}
		boolean paid = PaymentCenterInstance.paid;
		((onTradeListener) center.listeners).onTradeFinish("{\"orderId\":\"" + orderNo + "\"}", paid ? 1 : 0, new Intent());
	}
}
