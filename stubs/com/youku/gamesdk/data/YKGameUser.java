/* Stand-in for the Youku game SDK: the signed-in user and its session. */
package com.youku.gamesdk.data;

public class YKGameUser extends Bean {
	private final String session;

	public YKGameUser(String session) {
		this.session = session;
	}

	public String getSession() {
		return session;
	}
}
