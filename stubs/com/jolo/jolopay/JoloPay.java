/* Stand-in for the Jolo (HTC) SDK: the pay result callback. */
package com.jolo.jolopay;

import android.content.Intent;

public class JoloPay {
	public interface onPayResult {
		void onPay(int resultCode, Intent data);
	}
}
