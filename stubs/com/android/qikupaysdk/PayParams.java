/* Stand-in for the QiKu pay SDK: the pay parameters. */
package com.android.qikupaysdk;

public class PayParams {
	String appId;
	String appKey;
	String waresid;
	String cpOrder;
	String cpPrivate;
	String notifyUrl;
	int price;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setWaresid(String waresid) {
		this.waresid = waresid;
	}

	public void setCpOrder(String cpOrder) {
		this.cpOrder = cpOrder;
	}

	public void setCpPrivate(String cpPrivate) {
		this.cpPrivate = cpPrivate;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
