/* Stand-in for the Tencent MSDK: the flags of a login or wake-up notice (LoginRet.flag). */
package com.tencent.msdk.consts;

public class CallbackFlag {
	public static final int Succ = 0;
	public static final int NotLoggedIn = 1;
	public static final int DiffAccount = 2;
}
