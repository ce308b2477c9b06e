/* Stand-in for the Mumayi payment SDK: its log. */
package com.mumayi.paymentmain.util;

import android.util.Log;

public class PaymentLog {
	private static final PaymentLog instance = new PaymentLog();

	public static PaymentLog getInstance() { return instance; }

	public void d(String msg) { Log.d("PaymentLog", msg); }

	public void E(String tag, Exception e) { Log.e(tag, String.valueOf(e), e); }
}
