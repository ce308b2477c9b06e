/*
 * Stand-in for the Sogou game SDK: init succeeds at once; login signs in at once (a user id and session key); pay
 * succeeds only after setPaid(true), else fails with the order's app data; the exit dialog confirms at once.
 * getConfig() is the config given to prepare; failNextInit() makes the next init fail.
 */
package com.sogou.gamecenter.sdk;

import android.content.Context;

import java.util.Map;

import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;

public class SogouGamePlatform {
	private static final SogouGamePlatform PLATFORM = new SogouGamePlatform();
	private static boolean paid;
	private static boolean failInit;
	private SogouGameConfig config;
	private int orders;

	public static SogouGamePlatform getInstance() {
		return PLATFORM;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void failNextInit() {
		failInit = true;
	}

	public SogouGameConfig getConfig() {
		return config;
	}

	public void prepare(Context context, SogouGameConfig config) {
		this.config = config;
	}

	public void openLogInfo() {
	}

	/**
	 * The config kept by prepare is not used here, while the Sogou SDK's init sets the SDK up with
	 * it.
	 */
	public void init(Context context, InitCallbackListener listener) {
		if (failInit) {
			failInit = false;
			listener.initFail(-1, "init failed");
		} else {
			listener.initSuccess();
		}
	}

	public FloatMenu createFloatMenu(Context context, boolean show) {
		return new FloatMenu();
	}

	public void login(Context context, LoginCallbackListener listener) {
		listener.loginSuccess(0, new UserInfo(Long.valueOf(290001), "sogou_session_290001"));
	}

	public void pay(Context context, Map<String, Object> params, PayCallbackListener listener) {
		String appData = String.valueOf(params.get("app_data"));
		if (paid) {
			listener.paySuccess("SG" + (++orders), appData);
		} else {
			listener.payFail(-1, null, appData);
		}
	}

	public void exit(OnExitListener listener) {
		listener.onCompleted();
	}
}
