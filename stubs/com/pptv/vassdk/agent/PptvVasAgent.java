/*
 * Stand-in for the PPTV VAS SDK: the login page answers at once with a session and bound user name; the
 * pay page answers success only when a test has called setPaid(true), otherwise failure. Pages are not drawn.
 */
package com.pptv.vassdk.agent;

import android.app.Activity;
import android.content.Context;

import com.pptv.vassdk.agent.listener.LoginListener;
import com.pptv.vassdk.agent.listener.PayListener;
import com.pptv.vassdk.agent.model.LoginResult;
import com.pptv.vassdk.agent.model.PayResult;

public class PptvVasAgent {
	private static final String USER = "pptv10001";
	private static boolean paid;

	/**
	 * An empty body here, while the PPTV SDK's init sets the SDK up with the app id.
	 */
	public static void init(Context context, String appId, boolean landscape, String extra1, String extra2) {}
	public static void setDebugMode(boolean debug) {}
	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static void startLoginActivity(Activity activity, LoginListener listener) {
		listener.onLoginSuccess(new LoginResult("pptv-session-" + USER, USER));
	}

	public static void startPayActivity(Activity activity, String serverId, String userId, String orderNo, int count,
			String amount, PayListener listener) {
		if (paid) {
			listener.onPaySuccess(new PayResult("paid " + orderNo));
		} else {
			listener.onPayFail(new PayResult("not paid " + orderNo));
		}
	}
}
