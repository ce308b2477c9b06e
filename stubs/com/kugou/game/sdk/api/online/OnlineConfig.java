/* Stand-in for the Kugou game SDK: the game's platform settings, which the stand-in does not need. */
package com.kugou.game.sdk.api.online;

public class OnlineConfig {

	public void setMerchantId(int merchantId) {
	}

	public void setAppId(long appId) {
	}

	public void setAppKey(String appKey) {
	}

	public void setGameId(int gameId) {
	}

	public void setActivityOrientation(int orientation) {
	}

	public void setCode(String code) {
	}

	public void setNeedRestartWhenAccountChanged(boolean restart) {
	}
}
