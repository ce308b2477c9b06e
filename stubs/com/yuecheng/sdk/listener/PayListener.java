/* Stand-in for the 19shouyou (yuecheng) SDK: the pay page's result. */
package com.yuecheng.sdk.listener;

public interface PayListener {
	void onPayCancel();

	void onPaySuccess();
}
