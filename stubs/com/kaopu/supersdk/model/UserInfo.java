/* Stand-in for the Kaopu super SDK: the signed-in user handed to the login callback. */
package com.kaopu.supersdk.model;

public class UserInfo {

	private final String userid;
	private final String openid;
	private final String token;

	public UserInfo(String userid, String openid, String token) {
		this.userid = userid;
		this.openid = openid;
		this.token = token;
	}

	public String getUserid() {
		return userid;
	}

	public String getOpenid() {
		return openid;
	}

	public String getToken() {
		return token;
	}

	public String getDevicetype() {
		return "android";
	}

	public String getImei() {
		return "";
	}

	public String getR() {
		return "";
	}

	public String getTag() {
		return "";
	}

	public String getTagid() {
		return "";
	}

	public String getAppid() {
		return "";
	}

	public String getChannelKey() {
		return "";
	}

	public String getSign() {
		return "";
	}
}
