/* Stand-in for the Qihoo 360 game SDK: the callback that receives a screen's answer as JSON text. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
