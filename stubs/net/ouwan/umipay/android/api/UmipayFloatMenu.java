/* Stand-in for the Umipay (ouwan) SDK: the float menu, which is not shown; getActivity() is the one it was created on. */
package net.ouwan.umipay.android.api;

import android.app.Activity;

public class UmipayFloatMenu {
	private static final UmipayFloatMenu MENU = new UmipayFloatMenu();
	private Activity activity;

	public static UmipayFloatMenu getInstance() {
		return MENU;
	}

	public Activity getActivity() {
		return activity;
	}

	public void create(Activity activity) {
		this.activity = activity;
	}

	public void show(Activity activity) {
	}
}
