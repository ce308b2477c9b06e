/* Stand-in for the Youku game SDK: what the game asks to be paid. */
package com.youku.gamesdk.data;

public class YKPayBean {
	private String amount;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAppOrderId(String appOrderId) {
	}

	public void setNotifyUri(String notifyUri) {
	}

	public void setProductId(String productId) {
	}

	public void setProductName(String productName) {
	}
}
