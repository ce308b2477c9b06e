/* Stand-in for the Gfan SDK: the user centre. Login signs the user in at once. */
package com.mappn.sdk.uc;

import android.app.Activity;

public class GfanUCenter {

	private static User user;

	public static void login(Activity activity, GfanUCCallback callback) {
		// Every login gives the same fixed user.
		user = new User(40001L, "gfan40001", "gfan-token-40001");
		callback.onSuccess(user, 0);
	}

	public static User getUser() {
		return user;
	}
}
