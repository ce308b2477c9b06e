/* Stand-in for the Guopan SDK: the init observer. */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {

	void onInitFinish(GPSDKInitResult result);
}
