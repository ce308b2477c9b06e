/*
 * Stand-in for the polling demo code that SupportClass uses: starts a service every given number of
 * seconds through AlarmManager, the first time now.
 */
package com.ryantang.rtpollingdemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls).setAction(action);
		PendingIntent pi = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000L, pi);
	}
}
