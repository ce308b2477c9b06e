/* Stand-in for the XMW SDK: the purchase (made on open.xmwan.com) that the pay screen pays. */
package com.xmwsdk.model;

public class PayInfo {
	public void setPurchase_serial(String serial) {
	}

	public void setAmount(String amount) {
	}

	public void setApp_subject(String subject) {
	}
}
