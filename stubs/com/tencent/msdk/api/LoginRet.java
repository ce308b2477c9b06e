/* Stand-in for the Tencent MSDK: a login record or notice (flag: consts.CallbackFlag). */
package com.tencent.msdk.api;

public class LoginRet {
	public int flag;
	public int platform;
	public String open_id;
	public String pf;
	public String pf_key;
	public String access_token;
	public String session_id;
	public String session_type;
}
