/* Stand-in for the Gfan SDK: its activity statistics, recording nothing. */
package com.mappn.sdk.statitistics;

import android.app.Activity;

public class GfanPayAgent {

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
