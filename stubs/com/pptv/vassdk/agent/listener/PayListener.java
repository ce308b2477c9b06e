/* Stand-in for the PPTV VAS SDK: the pay page's result. */
package com.pptv.vassdk.agent.listener;

import com.pptv.vassdk.agent.model.PayResult;

public interface PayListener {
	void onPayFail(PayResult result);

	void onPaySuccess(PayResult result);

	void onPayFinish();
}
