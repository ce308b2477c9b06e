/* Stand-in for the DataEye statistics SDK: it records nothing. */
package com.dataeye;

import android.content.Context;

public class DCAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
