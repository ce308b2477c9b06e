/* Stand-in for the Umipay (ouwan) SDK: the game's ids given to init. */
package net.ouwan.umipay.android.api;

public class GameParamInfo {
	private boolean testMode;

	public boolean isTestMode() {
		return testMode;
	}

	public void setAppId(String appId) {
	}

	public void setAppSecret(String appSecret) {
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
