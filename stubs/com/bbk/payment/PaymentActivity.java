/*
 * Stand-in for the vivo (bbk) payment SDK: its pay screen (action cn.welleno.sdk.multisdk.vivo.payActivity, extra
 * "payment_params" with vivo's order number and access key), which is not drawn. It reports the payment to the
 * game (VivoGame.payCallback) only after setPaid(true); otherwise it closes as if the player left it.
 */
package com.bbk.payment;

import android.app.Activity;
import android.os.Bundle;

import cn.welleno.sdk.multisdk.vivo.VivoGame;

public class PaymentActivity extends Activity {
	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle params = getIntent().getBundleExtra("payment_params");
		if (paid && params != null && params.getString("transNo") != null && params.getString("accessKey") != null) {
			// The real vivo SDK never calls the game's VivoGame; this stub calls it directly.
			VivoGame.payCallback();
		}
		finish();
	}
}
