/*
 * Stand-in for the Baidu game SDK: the activity ad page, which shows nothing here; userCloses() is the player
 * closing the page shown last.
 */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	private static Listener shown;

	public interface Listener {
		void onClose();
	}

	public ActivityAdPage(Activity activity, Listener listener) {
		shown = listener;
	}

	public static void userCloses() {
		shown.onClose();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
