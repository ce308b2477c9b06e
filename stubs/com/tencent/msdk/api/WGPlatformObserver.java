/* Stand-in for the Tencent MSDK: the observer of login and wake-up notices. */
package com.tencent.msdk.api;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnWakeupNotify(LoginRet ret);
}
