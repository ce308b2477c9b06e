/* Stand-in for the Liebao (TTW) game SDK: the login result. */
package com.game.sdk.domain;

public interface OnLoginListener {

	void loginSuccess(LogincallBack callBack);

	void loginError(LoginErrorMsg errorMsg);
}
