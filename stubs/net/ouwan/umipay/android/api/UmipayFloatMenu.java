/* Stand-in for the Umipay (ouwan) SDK: the float menu, which is not shown. */
package net.ouwan.umipay.android.api;

import android.app.Activity;

public class UmipayFloatMenu {
	private static final UmipayFloatMenu MENU = new UmipayFloatMenu();

	public static UmipayFloatMenu getInstance() {
		return MENU;
	}

	public void create(Activity activity) {
	}

	public void show(Activity activity) {
	}
}
