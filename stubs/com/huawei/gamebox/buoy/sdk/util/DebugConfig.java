/* Stand-in for the Huawei buoy SDK: its debug log. */
package com.huawei.gamebox.buoy.sdk.util;

import android.util.Log;

public class DebugConfig {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
