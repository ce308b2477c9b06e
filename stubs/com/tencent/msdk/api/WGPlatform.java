/*
 * Stand-in for the Tencent MSDK: the QQ/WeChat login pages are not drawn; WGLogin signs in at once (after a test's
 * setCancel(true) the user cancels: no record is kept) and posts the notice to the observer on the main looper
 * (ePlatform_None: from the kept record). An intent that wakes the game
 * (handleCallback; never from the hall here) with extra "openid" of another account posts a DiffAccount wake-up notice; WGSwitchUser(true)
 * takes that account, WGSwitchUser(false) keeps the signed-in one.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.CallbackFlag;
import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {
	private static WGPlatformObserver observer;
	private static LoginRet record;
	private static LoginRet woken;
	private static boolean cancel;

	public static void setCancel(boolean isCancel) {
		cancel = isCancel;
	}

	/**
	 * Nothing is set up from the ids in this stub, unlike MSDK, where Initialized prepares the SDK
	 * with them before any login.
	 */
	public static void Initialized(Activity activity, MsdkBaseInfo info) {
	}

	public static void WGSetPermission(int permissions) {
	}

	public static void WGSetObserver(WGPlatformObserver o) {
		observer = o;
	}

	public static void WGLogin(EPlatform platform) {
		if (cancel) {
			record = null;
		} else if (platform != EPlatform.ePlatform_None) {
			record = account(platform, platform == EPlatform.ePlatform_QQ ? "qq_10001" : "wx_10001");
		}
		LoginRet ret = new LoginRet();
		WGGetLoginRecord(ret);
		notifyLogin(ret, false);
	}

	public static int WGGetLoginRecord(LoginRet ret) {
		ret.flag = record == null ? CallbackFlag.NotLoggedIn : CallbackFlag.Succ;
		if (record != null) {
			ret.platform = record.platform;
			ret.open_id = record.open_id;
			ret.pf = record.pf;
			ret.pf_key = record.pf_key;
			ret.access_token = record.access_token;
			ret.session_id = record.session_id;
			ret.session_type = record.session_type;
		}
		return ret.platform;
	}

	public static void WGLogout() {
		record = null;
	}

	public static boolean WGSwitchUser(boolean toWoken) {
		if (toWoken && woken != null) {
			record = woken;
		}
		woken = null;
		if (record == null) {
			return false;
		}
		LoginRet ret = new LoginRet();
		WGGetLoginRecord(ret);
		notifyLogin(ret, false);
		return true;
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return false;
	}

	public static boolean handleCallback(Intent intent) {
		String openId = intent == null ? null : intent.getStringExtra("openid");
		if (openId == null) {
			return false;
		}
		LoginRet ret = account(EPlatform.ePlatform_QQ, openId);
		if (record != null && !openId.equals(record.open_id)) {
			woken = ret;
			ret.flag = CallbackFlag.DiffAccount;
		} else {
			record = ret;
		}
		notifyLogin(ret, true);
		return true;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onDestory(Activity activity) {
	}

	private static LoginRet account(EPlatform platform, String openId) {
		LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		ret.open_id = openId;
		ret.pf = platform.name();
		ret.pf_key = "pfkey_" + openId;
		ret.access_token = "token_" + openId;
		ret.session_id = openId;
		ret.session_type = platform.name();
		return ret;
	}

	private static void notifyLogin(final LoginRet ret, final boolean wakeup) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (observer == null) {
					return;
				}
				if (wakeup) {
					observer.OnWakeupNotify(ret);
				} else {
					observer.OnLoginNotify(ret);
				}
			}
		});
	}
}
