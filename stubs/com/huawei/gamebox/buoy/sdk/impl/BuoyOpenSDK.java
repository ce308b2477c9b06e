/* Stand-in for the Huawei buoy SDK: the float window, not drawn. */
package com.huawei.gamebox.buoy.sdk.impl;

import android.content.Context;

public class BuoyOpenSDK {

	private static final BuoyOpenSDK INSTANCE = new BuoyOpenSDK();

	public static BuoyOpenSDK getIntance() {
		return INSTANCE;
	}

	public void showSmallWindow(Context context) {
	}

	public void hideSmallWindow(Context context) {
	}

	public void hideBigWindow(Context context) {
	}

	public void destroy(Context context) {
	}
}
