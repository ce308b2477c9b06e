/* Stand-in for the Mumayi payment SDK: the login result as JSON. */
package com.mumayi.paymentmain.business;

public interface onLoginListener {
	void onLoginFinish(String loginResult);
}
