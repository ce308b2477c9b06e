/* Stand-in for the Liebao (TTW) game SDK: the payment result. */
package com.game.sdk.domain;

public interface OnPaymentListener {

	void paymentSuccess(PaymentCallbackInfo callbackInfo);

	void paymentError(PaymentErrorMsg errorMsg);
}
