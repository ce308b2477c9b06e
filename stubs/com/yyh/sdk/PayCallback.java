/* Stand-in for the Appchina (yyh) SDK: the end of a payment. */
package com.yyh.sdk;

public interface PayCallback {
	void onPaySuccess(int resultCode, String resultData, String resultInfo);

	void onPayFaild(int errorCode, String errorMsg);
}
