/* Stand-in for the Sogou game SDK: a user switch made in the float menu. */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface SwitchUserListener {
	void switchSuccess(int code, UserInfo userInfo);

	void switchFail(int code, String msg);
}
