/*
 * Stand-in for the vivo account SDK: keeps the listener that the game registers (the latest one) for the login
 * screen (VivoLoginActivity) to sign in through. The assistant view, role report and destroy do nothing.
 */
package com.vivo.account.base.accounts;

import android.content.Context;

public class VivoAccountManager {
	private static final VivoAccountManager MANAGER = new VivoAccountManager();
	private OnVivoAccountChangedListener listener;

	public static VivoAccountManager getInstance(Context context) {
		return MANAGER;
	}

	public void registeListener(OnVivoAccountChangedListener listener) {
		this.listener = listener;
	}

	static void signIn(String name, String openid, String authtoken) {
		if (MANAGER.listener != null) {
			MANAGER.listener.onAccountLogin(name, openid, authtoken);
		}
	}

	static void cancel() {
		if (MANAGER.listener != null) {
			MANAGER.listener.onAccountLoginCancled();
		}
	}

	public static void vivoAccountStartAssistView(Context context) {
	}

	public static void vivoAccountreportRoleInfo(String userId, String level, String zoneName, String nickName,
			Context context, String zone) {
	}

	public static void vivoAccountonDestroy(Context context) {
	}
}
