/* Stand-in for the Zhuoyi (zhuoyou) SDK: the signed-in user (open id and access token). */
package com.zhuoyou.pay.sdk.account;

public class UserInfo {
	private final int openId;
	private final String accessToken;

	public UserInfo(int openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}

	public int getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
