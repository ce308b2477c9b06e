/* Stand-in for the Guopan SDK: the payment result (7 paid). */
package com.flamingo.sdk.access;

public class GPPayResult {

	public int mErrCode;
}
