/* Stand-in for the Tencent Unipay plug-in: a payment's result (payState 0 = paid). */
package com.tencent.unipay.plugsdk;

public class UnipayResponse {
	public int resultCode;
	public int payChannel;
	public int payState;
	public int provideState;
	public String extendInfo;
}
