/*
 * Stand-in for the polling demo code that SupportClass uses: on each start it posts the notifications
 * due this minute from "NotifySharedPreferences" (key "<hour>_<minute>", value "at_<msg>_<key>" every
 * day or "after_<msg>_<key>" once), while "Enabled" is "true".
 */
package com.ryantang.rtpollingdemo;

import java.util.Calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

public class PollingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences sp = getSharedPreferences("NotifySharedPreferences", Context.MODE_PRIVATE);
		Calendar now = Calendar.getInstance();
		String key = now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE);
		String value = sp.getString(key, null);
		if ("true".equals(sp.getString("Enabled", null)) && value != null) {
			String text = value.substring(value.indexOf('_') + 1);
			notify(text.substring(0, text.lastIndexOf('_')), text.substring(text.lastIndexOf('_') + 1));
			if (value.startsWith("after_")) {
				sp.edit().remove(key).commit();
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void notify(String msg, String tag) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("notify", "notify", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "notify");
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(msg).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
		nm.notify(tag, 0, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
