/*
 * Broadcast receiver that compares each incoming intent's action with LOGINOUT_ACTION; onReceive
 * does nothing beyond that comparison.
 */
package cn.welleno.sdk.multisdk.ccPay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginOutBroadcastReceiver extends BroadcastReceiver {

	public static final String LOGINOUT_ACTION = "CCPAY_LOGINOUT_ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(LOGINOUT_ACTION)) {

		}
	}

}
