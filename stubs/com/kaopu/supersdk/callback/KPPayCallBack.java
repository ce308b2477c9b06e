/* Stand-in for the Kaopu super SDK: the payment result. */
package com.kaopu.supersdk.callback;

public interface KPPayCallBack {

	void onPaySuccess();

	void onPayFailed();

	void onPayCancle();
}
