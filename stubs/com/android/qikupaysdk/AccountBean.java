/* Stand-in for the QiKu pay SDK: the paying account built by QiKuPay.buildAccount. */
package com.android.qikupaysdk;

public class AccountBean {
	final String accessToken;
	final String openId;

	AccountBean(String accessToken, String openId) {
		this.accessToken = accessToken;
		this.openId = openId;
	}
}
