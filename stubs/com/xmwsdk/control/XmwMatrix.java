/*
 * Stand-in for the XMW SDK: login signs in at once and hands over an OAuth authorization code (which the
 * open.xmwan.com stand-in turns into a token and a user); pay answers 0 only after setPaid(true), else 99
 * (cancelled). Exit answers as the player's "exit" in the SDK's exit dialog: it finishes the activity it is given.
 * The token hand-over does nothing. cancelNextLogin(): the player backs out of the next login (99).
 */
package com.xmwsdk.control;

import android.app.Activity;
import android.content.Context;

import com.xmwsdk.data.XmwTimeData;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;

public class XmwMatrix {
	private static boolean paid;
	private static int codes;
	private static boolean cancelLogin;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void cancelNextLogin() {
		cancelLogin = true;
	}

	public static void initxmw(Context context, String packageName) {
		XmwTimeData.getInstance().PackageName = packageName;
	}

	public static void invokeLogin(Context context, XmwIDispatcherCallback callback, boolean auto) {
		if (cancelLogin) {
			cancelLogin = false;
			callback.onFinished(99, "{}");
			return;
		}
		callback.onFinished(0, "{\"authorization_code\":\"xmw_player1." + (++codes) + "\"}");
	}

	public static void invokePay(Context context, XmwIDispatcherCallback callback, PayInfo info) {
		if (paid) {
			callback.onFinished(0, "{\"status\":\"paid\"}");
		} else {
			callback.onFinished(99, "{\"status\":\"cancelled\"}");
		}
	}

	public static void exitXMW(Context context) {
		((Activity) context).finish();
	}

	public static void xmw_settoken(Context context, String token) {
	}
}
