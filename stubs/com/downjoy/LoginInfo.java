/* Stand-in for the Downjoy SDK: the signed-in user handed to the login callback. */
package com.downjoy;

public class LoginInfo {

	private final String umid;
	private final String token;
	private final String nickName;

	public LoginInfo(String umid, String token, String nickName) {
		this.umid = umid;
		this.token = token;
		this.nickName = nickName;
	}

	public String getUmid() {
		return umid;
	}

	public String getToken() {
		return token;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return umid;
	}

	public String getMsg() {
		return "ok";
	}
}
