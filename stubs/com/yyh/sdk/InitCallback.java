/* Stand-in for the Appchina (yyh) SDK: the end of init. */
package com.yyh.sdk;

public interface InitCallback {
	void onError(String msg);

	void onFinish();
}
