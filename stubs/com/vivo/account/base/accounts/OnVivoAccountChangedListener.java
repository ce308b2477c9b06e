/* Stand-in for the vivo account SDK: what the game hears about the vivo account. */
package com.vivo.account.base.accounts;

public interface OnVivoAccountChangedListener {
	void onAccountLogin(String name, String openid, String authtoken);

	void onAccountRemove(boolean logout);

	void onAccountLoginCancled();
}
