/*
 * Stand-in for the Coolpad account SDK: login signs in at once and hands an authorization code through the caller's
 * handler (the login page is not drawn); a test's setCancel(true) makes the user cancel instead.
 */
package com.coolcloud.uac.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class Coolcloud {
	private static boolean cancel;
	private static int logins;
	private final String appId;

	private Coolcloud(String appId) {
		this.appId = appId;
	}

	public static void setCancel(boolean isCancel) {
		cancel = isCancel;
	}

	public static Coolcloud get(Context context, String appId) {
		return new Coolcloud(appId);
	}

	public void login(Activity activity, Bundle params, Handler handler, final OnResultListener listener) {
		final Bundle values = new Bundle();
		values.putString("code", "cpcode_" + appId + "_" + (++logins));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancel) {
					listener.onCancel();
				} else {
					listener.onResult(values);
				}
			}
		});
	}
}
