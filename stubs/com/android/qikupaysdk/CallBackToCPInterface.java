/* Stand-in for the QiKu pay SDK: the pay result callback. */
package com.android.qikupaysdk;

public interface CallBackToCPInterface {
	void paySuccess(String openid, String orderNoServer);

	void payFail(String openid, String orderNoServer);
}
