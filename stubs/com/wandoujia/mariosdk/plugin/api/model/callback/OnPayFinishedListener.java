/* Stand-in for the Wandoujia game SDK: the end of a payment. */
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;

public interface OnPayFinishedListener {
	void onPayFail(PayResult result);

	void onPaySuccess(PayResult result);
}
