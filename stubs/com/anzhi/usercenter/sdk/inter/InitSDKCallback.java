/* Stand-in for the Anzhi user-centre SDK: called when init has finished. */
package com.anzhi.usercenter.sdk.inter;

public interface InitSDKCallback {
	void initSdkCallcack();
}
