/*
 * Stand-in for the Gionee (Amigo) game SDK: the login page is not drawn; loginAccount signs in at once and hands the
 * player id and token; after a test's setFail(true) it answers an error.
 */
package com.gionee.gamesdk;

import android.app.Activity;

public class GamePlatform {
	private static final GamePlatform INSTANCE = new GamePlatform();
	private static boolean fail;
	private String apiKey;

	public interface LoginListener {
		void onSuccess(AccountInfo accountInfo);

		void onError(Exception e);

		void onCancel();
	}

	public static void setFail(boolean isFail) {
		fail = isFail;
	}

	public static GamePlatform getInstance(Activity activity) {
		return INSTANCE;
	}

	public void init(String apiKey) {
		this.apiKey = apiKey;
	}

	public void loginAccount(int requestCode, boolean autoLogin, LoginListener listener) {
		if (apiKey == null || fail) {
			listener.onError(new IllegalStateException("not initialised"));
		} else {
			AccountInfo account = new AccountInfo();
			// The id is built from the api key alone, so every player of one game gets the same id
			// and token.
			account.mPlayerId = "gn_" + apiKey + "_1";
			account.mToken = "gntoken:" + account.mPlayerId;
			listener.onSuccess(account);
		}
	}
}
