/* Stand-in for the Umipay (ouwan) SDK: the signed-in user (open id, signature, time in seconds). */
package net.ouwan.umipay.android.api;

public class GameUserInfo {
	private final String openId;
	private final String sign;
	private final long timestamp;

	public GameUserInfo(String openId, String sign, long timestamp) {
		this.openId = openId;
		this.sign = sign;
		this.timestamp = timestamp;
	}

	public String getOpenId() {
		return openId;
	}

	public String getSign() {
		return sign;
	}

	public long getTimestamp_s() {
		return timestamp;
	}
}
