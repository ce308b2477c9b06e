/* Stand-in for the OPPO game-centre SDK: the game's key and secret for init. */
package com.nearme.game.sdk.common.model.biz;

public class GameCenterSettings {
	final String appKey, appSecret;

	public GameCenterSettings(boolean debug, String appKey, String appSecret, boolean a, boolean b) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}
}
