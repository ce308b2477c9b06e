/*
 * Stand-in for the 5Gwan SDK: sign-in answers at once with a user id, name and token; logout succeeds;
 * pay succeeds only when a test has called setPaid(true), otherwise it answers that the user cancelled.
 * Screens are not drawn. userSwitchesAccount() is the user switching account in the SDK's menu.
 */
package com.fgwansdk;

import android.content.Context;
import android.os.Bundle;

import com.fivegwan.multisdk.api.ResultListener;

public class FGwan {
	private static boolean paid;
	private static final String USER_ID = "5g10001";
	private static ResultListener switchListener;

	public FGwan(Context context, String appId, String appKey) {}

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static void userSwitchesAccount() { switchListener.onSuccess(new Bundle()); }

	public void setSwitchAccountListener(ResultListener listener) { switchListener = listener; }
	public void setCurrentContext(Context context) {}
	public void submitRoleInfo(String zoneId, String zoneName, String roleId, String roleName, String level,
			String balance, String partyName, String vipLevel) {}
	public void onStop() {}
	public void onResume() {}

	public void login(ResultListener listener) {
		Bundle result = new Bundle();
		result.putString("userid", USER_ID);
		result.putString("username", "fgwan_" + USER_ID);
		result.putString("token", "5g-token-" + USER_ID);
		listener.onSuccess(result);
	}

	public void logout(Context context, ResultListener listener) {
		listener.onSuccess(new Bundle());
	}

	public void pay(String productName, int amount, String orderNo, String zone, ResultListener listener) {
		if (paid) {
			Bundle result = new Bundle();
			result.putString("orderId", orderNo);
			listener.onSuccess(result);
		} else {
			listener.onFailture(-1, "cancelled");
		}
	}
}
