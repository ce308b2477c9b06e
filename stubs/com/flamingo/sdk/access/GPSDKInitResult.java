/* Stand-in for the Guopan SDK: the init result (0 ok, 1 network, 2 config, 3 update). */
package com.flamingo.sdk.access;

public class GPSDKInitResult {

	public int mInitErrCode;
}
