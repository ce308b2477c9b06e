/*
 * Stand-in for the Gfan SDK: payment. The pay page is not drawn: it answers onError unless setPaid(true), then
 * onSuccess for the signed-in user. No unfinished order is ever kept. order() is the last order paid for.
 */
package com.mappn.sdk.pay;

import android.content.Context;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCenter;

public class GfanPay {

	private static final GfanPay INSTANCE = new GfanPay();
	private static boolean paid;
	private static Order order;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static Order order() {
		return order;
	}

	public static GfanPay getInstance(Context context) {
		return INSTANCE;
	}

	public void init() {
	}

	public void confirmPay(GfanConfirmOrderCallback callback) {
		callback.onNotExist();
	}

	public void pay(Order order, GfanPayCallback callback) {
		GfanPay.order = order;
		if (paid) {
			callback.onSuccess(GfanUCenter.getUser(), order);
		} else {
			callback.onError(GfanUCenter.getUser());
		}
	}
}
