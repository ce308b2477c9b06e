/*
 * Stand-in for the Mumayi payment SDK: set-up, float menu and login. Login answers at once with a signed-in
 * user through the object given to setListeners; the float menu is not drawn.
 */
package com.mumayi.paymentmain.ui;

import android.content.Context;

import com.mumayi.paymentmain.business.FindUserDataListener;
import com.mumayi.paymentmain.business.onLoginListener;
import com.mumayi.paymentmain.ui.usercenter.PaymentFloatInteface;

public class PaymentCenterInstance {
	private static final String UID = "mmy10001";
	private static PaymentCenterInstance instance;
	static boolean paid;
	Object listeners;

	public static PaymentCenterInstance getInstance(Context context) {
		if (instance == null) instance = new PaymentCenterInstance();
		return instance;
	}

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public void initial(String appKey, String gameName) {}
	public void setUserArea(String area) {}
	public void setUserName(String name) {}
	public void setUserLevel(int level) {}
	public void setTestMode(boolean test) {}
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
		((onLoginListener) listeners).onLoginFinish("{\"login_state\":\"success\",\"uid\":\"" + UID + "\",\"uname\":\"mumayi_"
				+ UID + "\",\"token\":\"mmy-token-" + UID + "\",\"session\":\"mmy-session-" + UID + "\"}");
	}
}
