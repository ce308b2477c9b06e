/* Stand-in for the Gfan SDK: its toast helper. */
package com.mappn.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
