/* Stand-in for the PlayGC (future.playgame) SDK: the signed-in user's auth code, set by initSDK. */
package com.future.playgame.coin.manager;

public class PlayGCConfigManager {
	private static final PlayGCConfigManager INSTANCE = new PlayGCConfigManager();
	String authCode;

	public static PlayGCConfigManager instance() {
		return INSTANCE;
	}

	public String getAuthCode() {
		return authCode;
	}
}
