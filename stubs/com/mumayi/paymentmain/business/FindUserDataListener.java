/* Stand-in for the Mumayi payment SDK: called when the stored user data has been read. */
package com.mumayi.paymentmain.business;

public interface FindUserDataListener {
	void findUserDataComplete();
}
