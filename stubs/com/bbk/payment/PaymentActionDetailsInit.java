/* Stand-in for the vivo (bbk) payment SDK: its data collection, which does nothing here. */
package com.bbk.payment;

import android.content.Context;

public class PaymentActionDetailsInit {
	public PaymentActionDetailsInit(Context context, String appId) {
	}
}
