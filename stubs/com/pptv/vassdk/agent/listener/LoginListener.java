/* Stand-in for the PPTV VAS SDK: the login page's result. */
package com.pptv.vassdk.agent.listener;

import com.pptv.vassdk.agent.model.LoginResult;

public interface LoginListener {
	void onLoginSuccess(LoginResult result);

	void onLoginCancel();
}
