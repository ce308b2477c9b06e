/* Stand-in for the Baidu game SDK: the settings handed to BDGameSDK.init. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }
	public enum Orientation { LANDSCAPE }

	long appId;
	String appKey;
	Domain domain;
	Orientation orientation;

	public void setAppID(long appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
