/* Stand-in for the Youku game SDK: what the game asks to be paid. */
package com.youku.gamesdk.data;

public class YKPayBean {
	public void setAmount(String amount) {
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
