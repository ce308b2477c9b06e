/*
 * Stand-in for the Android support library's LocalBroadcastManager (its AAR can't be on Maven's class path): delivers
 * an intent to the receivers registered in this process whose filter matches it, on the main looper.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalBroadcastManager {
	private static LocalBroadcastManager instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();

	private LocalBroadcastManager(Context context) {
		this.context = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.put(receiver, filter);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		receivers.remove(receiver);
	}

	/** True when some registered receiver's filter matches the intent. */
	public synchronized boolean sendBroadcast(final Intent intent) {
		boolean matched = false;
		for (final Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
			if (entry.getValue().match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
				matched = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						entry.getKey().onReceive(context, intent);
					}
				});
			}
		}
		return matched;
	}
}
