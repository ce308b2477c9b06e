/* Stand-in for the Anzhi user-centre SDK: the listener that gets the login, pay and logout results as JSON. */
package com.anzhi.usercenter.sdk.inter;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {
	void onCallback(CPInfo info, String result);
}
