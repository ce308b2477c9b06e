/*
 * Stand-in for the Mumayi payment SDK: set-up, float menu and login. Login answers at once with a signed-in
 * user through the object given to setListeners; the float menu is not drawn. failNextLogin(error) makes the next
 * login answer failed with that error (null: none given). testMode() and role() give what the game set.
 */
package com.mumayi.paymentmain.ui;

import android.content.Context;

import com.mumayi.paymentmain.business.FindUserDataListener;
import com.mumayi.paymentmain.business.onLoginListener;
import com.mumayi.paymentmain.ui.usercenter.PaymentFloatInteface;

public class PaymentCenterInstance {
	/**
	 * Every successful login answers with this one fixed user, unlike a real sign-in.
	 */
	private static final String UID = "mmy10001";
	private static PaymentCenterInstance instance;
	static boolean paid;
	private static boolean testMode, failLogin;
	private static String area, name, loginError;
	private static int level;
	Object listeners;

	public static PaymentCenterInstance getInstance(Context context) {
		if (instance == null) instance = new PaymentCenterInstance();
		return instance;
	}

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static void failNextLogin(String error) {
		failLogin = true;
		loginError = error;
	}

	public static boolean testMode() { return testMode; }

	/** The user area, name and level last set, as "area/name/level". */
	public static String role() { return area + "/" + name + "/" + level; }

	public void initial(String appKey, String gameName) {}
	public void setUserArea(String area) { PaymentCenterInstance.area = area; }
	public void setUserName(String name) { PaymentCenterInstance.name = name; }
	public void setUserLevel(int level) { PaymentCenterInstance.level = level; }
	public void setTestMode(boolean test) { testMode = test; }
	public void setChangeAccountAutoToLogin(boolean auto) {}
	public void setListeners(Object listeners) { this.listeners = listeners; }

	public PaymentUsercenterContro getUsercenterApi(Context context) { return new PaymentUsercenterContro(this); }

	public PaymentFloatInteface createFloat() {
		return new PaymentFloatInteface() {
			@Override
			public void show() {}
		};
	}

	public void findUserData(FindUserDataListener listener) { listener.findUserDataComplete(); }

	public void go2Login(Context context) {
		if (failLogin) {
			failLogin = false;
			((onLoginListener) listeners).onLoginFinish("{\"login_state\":\"fail\""
					+ (loginError == null ? "" : ",\"error\":\"" + loginError + "\"") + "}");
			return;
		}
		((onLoginListener) listeners).onLoginFinish("{\"login_state\":\"success\",\"uid\":\"" + UID + "\",\"uname\":\"mumayi_"
				+ UID + "\",\"token\":\"mmy-token-" + UID + "\",\"session\":\"mmy-session-" + UID + "\"}");
	}
}
