/*
 * Stand-in for the Xiaomi game-centre SDK: sign-in answers at once with an account (code 0); pay answers
 * paid (0) only when a test has called setPaid(true), otherwise cancelled (-18004). Pages are not drawn.
 * setNextLoginCode(code) makes the next sign-in answer that code with no account.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

public class MiCommplatform {
	private static final MiCommplatform instance = new MiCommplatform();
	private static boolean paid;
	private static int nextLoginCode;
	private static final long UID = 12010001L;

	public static void Init(Context context, MiAppInfo appInfo) {}

	public static MiCommplatform getInstance() { return instance; }

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static void setNextLoginCode(int code) { nextLoginCode = code; }

	public void update_screen_orientation(ScreenOrientation orientation) {}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		int code = nextLoginCode;
		nextLoginCode = 0;
		if (code != 0) {
			listener.finishLoginProcess(code, null);
			return;
		}
		listener.finishLoginProcess(0, new MiAccountInfo(UID, "mi-session-" + UID, "Mi " + UID));
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(paid ? 0 : -18004);
	}
}
