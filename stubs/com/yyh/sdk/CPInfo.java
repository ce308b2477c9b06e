/* Stand-in for the Appchina (yyh) SDK: the game's ids given to init. */
package com.yyh.sdk;

public class CPInfo {
	public int loginId;
	public String loginKey;
	public String appid;
	public String appkey;
	public int orientation;
}
