/* Stand-in for the 19shouyou (yuecheng) SDK: the login page's result. */
package com.yuecheng.sdk.listener;

import com.yuecheng.sdk.bean.User;

public interface LoginListener {
	void onLoginCancelled();

	void onLoginSucess(User user);
}
