/* Stand-in for the Snail mobile SDK: the game's app id and key. */
package com.snailgame.mobilesdk.entry;

public class SnailAppInfo {
	private int appId;
	private String appKey;

	public void setAppId(int appId) { this.appId = appId; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
}
