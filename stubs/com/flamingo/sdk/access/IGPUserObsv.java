/* Stand-in for the Guopan SDK: the login observer. */
package com.flamingo.sdk.access;

public interface IGPUserObsv {

	void onFinish(GPUserResult result);
}
