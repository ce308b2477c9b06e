/* Stand-in for the Xiaomi game-centre SDK: the game's app id, key and orientation. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String appId, appKey;
	private ScreenOrientation orientation;

	public void setAppId(String appId) { this.appId = appId; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public void setOrientation(ScreenOrientation orientation) { this.orientation = orientation; }
}
