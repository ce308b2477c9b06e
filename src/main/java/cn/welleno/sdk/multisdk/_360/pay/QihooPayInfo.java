/*
 * A mutable bean with one getter and setter per pay parameter, all held as strings and null until
 * set. It does no checking or conversion, so moneyAmount must already be in the unit the receiver
 * expects. toString lists every field except accessToken.
 */
package cn.welleno.sdk.multisdk._360.pay;

/**
 * The 360 pay parameters; Game360Util puts them into the pay intent. The amount is in fen.
 */
public class QihooPayInfo {
	private String accessToken;
	private String qihooUserId;
	/**
	 * Held as text; in fen, 6 yuan is "600".
	 */
	private String moneyAmount;
	private String productName;
	private String productId;
	private String appOrderId;
	private String notifyUri;
	private String appName;
	private String appUserName;
	private String appUserId;
	private String appExt1;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getQihooUserId() {
		return qihooUserId;
	}

	public void setQihooUserId(String qihooUserId) {
		this.qihooUserId = qihooUserId;
	}

	public String getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getAppOrderId() {
		return appOrderId;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppExt1() {
		return appExt1;
	}

	public void setAppExt1(String appExt1) {
		this.appExt1 = appExt1;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order, starting after accessToken, as name=value pairs
		// joined by commas inside QihooPayInfo(...).
		return "QihooPayInfo(qihooUserId=" + qihooUserId + ",moneyAmount=" + moneyAmount + ",productName="
				+ productName + ",productId=" + productId + ",appOrderId=" + appOrderId + ",notifyUri=" + notifyUri
				+ ",appName=" + appName + ",appUserName=" + appUserName + ",appUserId=" + appUserId + ",appExt1="
				+ appExt1 + ")";
	}
}
