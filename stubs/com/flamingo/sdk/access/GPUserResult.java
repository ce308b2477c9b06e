/* Stand-in for the Guopan SDK: the login result (0 ok, 1 failed). */
package com.flamingo.sdk.access;

public class GPUserResult {

	public int mErrCode;
}
