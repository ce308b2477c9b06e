/*
 * Stand-in for the Android support library's LocalBroadcastManager (its AAR can't be on Maven's class path): only
 * unregisterReceiver, which MSDKGame calls; nothing registers a receiver here, so there is none to remove.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;

public class LocalBroadcastManager {
	public void unregisterReceiver(BroadcastReceiver receiver) {
	}
}
