/* Stand-in for the Sogou game SDK: the end of init. */
package com.sogou.gamecenter.sdk.listener;

public interface InitCallbackListener {
	void initFail(int code, String msg);

	void initSuccess();
}
