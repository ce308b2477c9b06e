/*
 * Stand-in for the Snail mobile SDK: init answers ready (0); sign-in answers at once (0) and then holds the
 * session id and user number; pay is started (returns 0) and answers paid (0) only when a test has called
 * setPaid(true), otherwise cancelled (-1). Pages and the float view are not drawn. setNextLoginResult(code)
 * makes the next sign-in answer that code and sign no one in.
 */
package com.snailgame.mobilesdk;

import android.app.Activity;

import com.snailgame.mobilesdk.entry.SnailAppInfo;
import com.snailgame.mobilesdk.entry.SnailBuyInfo;

public class SnailCommplatform {
	private static final SnailCommplatform instance = new SnailCommplatform();
	private static final String UIN = "31000001";
	private static boolean paid;
	private static int nextLoginResult;
	private String sessionId, loginUin;

	public static SnailCommplatform getInstance() { return instance; }

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static void setNextLoginResult(int code) { nextLoginResult = code; }

	/**
	 * The app id and key are ignored, and ready (0) is always answered here. The Snail SDK sets
	 * itself up with them first.
	 */
	public void snailInit(Activity activity, SnailAppInfo info, OnInitCompleteListener listener) { listener.onComplete(0); }
	public void snailSetScreenOrientation(int orientation) {}
	public void createFloatView(Activity activity, boolean show) {}
	public void showFloatView(Activity activity, boolean show) {}
	public void snailOnPause() {}
	public void snailOnResume() {}
	public String getSessionId() { return sessionId; }
	public String getLoginUin() { return loginUin; }

	public void snailLogin(Activity activity, OnLoginProcessListener listener) {
		int code = nextLoginResult;
		nextLoginResult = 0;
		if (code != 0) {
			listener.finishLoginProcess(code);
			return;
		}
		loginUin = UIN;
		sessionId = "snail-session-" + UIN;
		listener.finishLoginProcess(0);
	}

	public int snailUniPayAsyn(SnailBuyInfo buyInfo, Activity activity, OnPayProcessListener listener) {
		listener.finishPayProcess(paid ? 0 : -1);
		return 0;
	}
}
