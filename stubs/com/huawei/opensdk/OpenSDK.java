/*
 * Stand-in for the Huawei OpenSDK: init keeps the user-info callback and returns 0; start signs the user in at
 * once and hands the callback loginStatus "1" with an access token, once per start; after setFail(true) it hands
 * the callback no user info (null).
 */
package com.huawei.opensdk;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

import java.util.HashMap;

public class OpenSDK {

	private static UserInfo userInfo;
	private static boolean fail;

	public static void setFail(boolean isFail) {
		fail = isFail;
	}

	public static int init(Activity activity, String appId, String appKey, String products, UserInfo callback) {
		userInfo = callback;
		return 0;
	}

	public static void start() {
		if (fail) {
			userInfo.dealUserInfo(null);
			return;
		}
		HashMap<String, String> user = new HashMap<String, String>();
		user.put("loginStatus", "1");
		// Every start hands the same token, unlike a real sign-in.
		user.put("accesstoken", "hw-token-20001");
		userInfo.dealUserInfo(user);
	}
}
