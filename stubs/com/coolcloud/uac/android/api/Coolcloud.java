/*
 * Stand-in for the Coolpad account SDK: login signs the player in at once and hands the player's authorization code
 * (the same player, the same code) through the caller's handler (the login page is not drawn); after a test's
 * setFail(true) it hands an error instead.
 */
package com.coolcloud.uac.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class Coolcloud {
	private static final String USER = "cp10001";
	private static boolean fail;
	private final String appId;

	private Coolcloud(String appId) {
		this.appId = appId;
	}

	public static void setFail(boolean isFail) {
		fail = isFail;
	}

	public static Coolcloud get(Context context, String appId) {
		return new Coolcloud(appId);
	}

	public void login(Activity activity, Bundle params, Handler handler, final OnResultListener listener) {
		final Bundle values = new Bundle();
		values.putString("code", "cpcode_" + appId + "_" + USER);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (fail) {
					listener.onError(new ErrInfo());
				} else {
					listener.onResult(values);
				}
			}
		});
	}
}
