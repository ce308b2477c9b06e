/* Stand-in for the XMW SDK: the answer of login and pay (0 = done, 99 = cancelled). */
package com.xmwsdk.inface;

public interface XmwIDispatcherCallback {
	void onFinished(int code, String data);
}
