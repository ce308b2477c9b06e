/*
 * Stand-in for Unity's player: holds the game's activity and logs, under the tag "UnityPlayer",
 * each message that the game's C# would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		// Only logs, unlike Unity, which calls the GameObject's method.
		Log.i(TAG, object + "." + method + "(" + message + ")");
	}
}
