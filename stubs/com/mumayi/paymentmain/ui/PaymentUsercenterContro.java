/*
 * Stand-in for the Mumayi payment SDK: the user centre. Login answers at once through the registered login
 * listener; pay answers trade state 1 (paid) only when a test has called PaymentCenterInstance.setPaid(true),
 * otherwise 0 (cancelled). Pages are not drawn.
 */
package com.mumayi.paymentmain.ui;

import android.content.Context;
import android.content.Intent;

import com.mumayi.paymentmain.business.onTradeListener;

public class PaymentUsercenterContro {
	private final PaymentCenterInstance center;

	PaymentUsercenterContro(PaymentCenterInstance center) { this.center = center; }

	public void go2Login() { center.go2Login(null); }

	public void checkUserState(Context context) {}

	public void pay(Context context, String productName, String price, String orderNo) {
		boolean paid = PaymentCenterInstance.paid;
		((onTradeListener) center.listeners).onTradeFinish("{\"orderId\":\"" + orderNo + "\"}", paid ? 1 : 0, new Intent());
	}
}
