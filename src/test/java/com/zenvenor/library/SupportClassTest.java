/*
 * Exercises SupportClass's static A_ calls against Robolectric's shadows. It covers local
 * notifications fired by a repeating alarm and kept in the NotifySharedPreferences store, and
 * update checks that compare versions and enqueue a download whose completion broadcast starts an
 * install. It also covers device facts. Before each test the Go server starts and GameActivity is
 * built, which sets the current activity the calls use. The alarm's saved intent is replayed into
 * PollingService by hand, one poll per call, because shadows never fire alarms.
 */
package com.zenvenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Collections;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import com.ryantang.rtpollingdemo.PollingService;
import com.zenvenor.sdk.GameActivity;

import standin.server.GoServer;

/** SupportClass as the game calls it, with UnityPlayer.currentActivity set by the start activity. */
@RunWith(RobolectricTestRunner.class)
public class SupportClassTest {

	private static final String URL = "http://i.sdkhost.example/update/game.apk";
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowNotificationManager notifications;

	@Before
	public void start() throws InterruptedException {
		GoServer.start();
		Robolectric.buildActivity(GameActivity.class).setup();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// For example, at second 55 the sleep is (61 - 55) * 1000 = 6000 ms, which ends just past
		// the start of the next minute.
		int second = Calendar.getInstance().get(Calendar.SECOND);
		if (second > 50) {
			Thread.sleep((61 - second) * 1000L); // the minute must not turn between adding and polling
		}
	}

	@Test
	public void notifyAtPostsEveryDayAndNotifyAfterOnce() {
		SupportClass.A_SetNotifyEnabled(true);
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Enabling schedules an alarm that repeats every 60000 ms, one minute, and its
		// PendingIntent's saved intent is the tick that each poll replays.
		assertEquals(60000, alarm.interval);
		Intent tick = shadowOf(alarm.operation).getSavedIntent();
		Calendar now = Calendar.getInstance();
		SupportClass.A_AddNotifyAt(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "Gift_ready", "daily");
		// After two polls in the same minute, the daily notification is still found under its tag.
		poll(tick);
		poll(tick);
		assertEquals("Gift_ready", text("daily"));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A delay of 0 makes the once notification due at the very next poll.
		SupportClass.A_AddNotifyAfter("Come back", "once", 0);
		poll(tick);
		assertEquals("Come back", text("once"));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A third poll in the same minute posts nothing.
		poll(tick);
		assertEquals(0, notifications.size());
		assertEquals(Collections.singletonMap("Enabled", "true"), prefs());
	}

	@Test
	public void clearAfterNotifyKeepsTheDailyOnes() {
		// The time is set twelve hours ahead so the daily one cannot be due now; at hour 15, for
		// example, it is set for hour 3.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		SupportClass.A_AddNotifyAt(hour, 30, "Gift", "daily");
		SupportClass.A_AddNotifyAfter("Come back", "once", 1);
		SupportClass.A_ClearAfterNotify();
		// A daily entry is stored under hour_minute with the value at_text_tag, and the after
		// entry is gone.
		assertEquals(Collections.singletonMap(hour + "_30", "at_Gift_daily"), prefs());
	}

	@Test
	public void newerVersionDownloadsAndTheReceiverInstalls() {
		wifi(WifiManager.WIFI_STATE_ENABLED);
		SupportClass.A_CheckUpdate("1.0.1", URL, "tip");
		// DownloadDoneReceiver.enqueue holds the id of the enqueued download, which the completion
		// broadcast must carry.
		DownloadManager.Request request = downloads().getRequest(DownloadDoneReceiver.enqueue);
		assertEquals(URL, shadowOf(request).getUri().toString());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadDoneReceiver.enqueue));
		// Running the main looper delivers the broadcast, so the install activity is started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		// Other started activities may come first, so they are skipped until the ACTION_VIEW
		// install intent appears.
		while (!Intent.ACTION_VIEW.equals(install.getAction())) {
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().toString().endsWith("/" + DownloadDoneReceiver.enqueue));
	}

	@Test
	public void olderOrEqualVersionDoesNothing() {
		wifi(WifiManager.WIFI_STATE_ENABLED);
		// The installed version is 1.0.0, so an equal version, an added zero part and a
		// pre-release suffix all count as not newer.
		SupportClass.A_CheckUpdate("1.0.0", URL, "tip");
		SupportClass.A_CheckUpdate("1.0.0.0", URL, "tip");
		SupportClass.A_CheckUpdate("1.0.0-beta", URL, "tip");
		assertEquals(0, downloads().getRequestCount());
		SupportClass.A_CheckUpdate("1.0.0.1", URL, "tip"); // a fourth part counts too
		assertEquals(1, downloads().getRequestCount());
	}

	@Test
	public void withoutWifiItAsksFirst() {
		wifi(WifiManager.WIFI_STATE_DISABLED);
		SupportClass.A_CheckUpdate("1.1.0", URL, "tip");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Without WLAN the download waits on the dialog, and only the positive button, run on the
		// main looper, enqueues it.
		assertTrue(shadowOf(ask).getMessage().toString().contains("WLAN"));
		assertEquals(0, downloads().getRequestCount());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, downloads().getRequestCount());
	}

	/** The GPU driver's answer, which these machines lack. */
	@Implements(GLES20.class)
	public static class DriverGLES20 extends ShadowGLES20 {
		@Implementation
		protected static String glGetString(int name) {
			// Only GL_EXTENSIONS gets an answer, and any other name gives null.
			return name == GLES20.GL_EXTENSIONS ? "GL_OES_depth24 GL_EXT_texture" : null;
		}
	}

	@Test
	@Config(shadows = DriverGLES20.class)
	public void everyDeviceFactRuns() {
		assertEquals("1.0.0", SupportClass.A_GetVersion());
		assertEquals(URL, SupportClass.A_GetUpdateUrl());
		// ANDROID_ID is written first so that A_GetAndroidId has a known value to return.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", SupportClass.A_GetAndroidId());
		// The shadows fix none of these values, so these calls are only run, not checked.
		SupportClass.A_GetDeviceId();
		SupportClass.A_GetImsi();
		SupportClass.A_GetMac();
		SupportClass.A_GetSerialNumber();
		assertEquals("GL_OES_depth24 GL_EXT_texture", SupportClass.A_GetExtensions());
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
		// Level 42 over scale 100 gives 0.42.
		assertEquals(0.42f, SupportClass.A_GetBattery(), 1e-6f);
		SupportClass.A_ShowAllNotify();
		SupportClass.A_Message("hi");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
	}

	private void poll(Intent tick) {
		// Each poll creates a fresh service and starts it once with the tick, as the alarm would.
		Robolectric.buildService(PollingService.class, tick).create().startCommand(0, 1);
	}

	private String text(String tag) {
		Notification n = notifications.getNotification(tag, 0);
		// Gives null when no notification has this tag with id 0.
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private java.util.Map<String, ?> prefs() {
		return app.getSharedPreferences("NotifySharedPreferences", Context.MODE_PRIVATE).getAll();
	}

	private void wifi(int state) {
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiState(state);
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}
}
