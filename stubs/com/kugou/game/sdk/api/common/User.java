/* Stand-in for the Kugou game SDK: the signed-in user, passed in the event Bundle. */
package com.kugou.game.sdk.api.common;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String userName;
	private final String nickName;
	private final String token;

	public User(String userName, String nickName, String token) {
		this.userName = userName;
		this.nickName = nickName;
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getToken() {
		return token;
	}
}
