/* Stand-in for the Guopan SDK: the exit dialog result (1 exit game, 6 dialog failed, 7 dialog closed). */
package com.flamingo.sdk.access;

public class GPExitResult {

	public int mResultCode;
}
