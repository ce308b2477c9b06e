/* Stand-in for the Kaopu super SDK: the auth (init) result. */
package com.kaopu.supersdk.callback;

public interface KPAuthCallBack {

	void onAuthSuccess();

	void onAuthFailed();
}
