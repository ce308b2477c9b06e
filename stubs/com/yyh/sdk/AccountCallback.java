/* Stand-in for the Appchina (yyh) SDK: account changes made in the SDK's toolbar. */
package com.yyh.sdk;

import com.appchina.usersdk.Account;

public interface AccountCallback {
	void onSwitchAccount(Account oldAccount, Account newAccount);

	void onLogout();
}
