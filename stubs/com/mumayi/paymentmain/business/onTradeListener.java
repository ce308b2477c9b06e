/* Stand-in for the Mumayi payment SDK: the trade result (1 = paid, 0 = cancelled). */
package com.mumayi.paymentmain.business;

import android.content.Intent;

public interface onTradeListener {
	void onTradeFinish(String resultInfo, int resultState, Intent intent);
}
