/* Stand-in for the Guopan SDK: the payment observer. */
package com.flamingo.sdk.access;

public interface IGPPayObsv {

	void onPayFinish(GPPayResult result);
}
