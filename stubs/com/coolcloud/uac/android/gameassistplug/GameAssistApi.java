/* Stand-in for the Coolpad game assistant plug-in: its float window is not drawn. */
package com.coolcloud.uac.android.gameassistplug;

public class GameAssistApi {
	public void onPause() {
	}

	public void onResume() {
	}
}
