/* Stand-in for the Sogou game SDK: the game's settings given to prepare. */
package com.sogou.gamecenter.sdk.bean;

public class SogouGameConfig {
	public boolean devMode;
	public int gid;
	public String appKey;
	public String gameName;
}
