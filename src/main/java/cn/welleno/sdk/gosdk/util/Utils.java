/*
 * Shared helpers for logging, toasts, screen orientation, a hashed device id and cached asset
 * properties. Logging goes through showLog, which prints only when GoGameSDK debug logging is on,
 * except that errors always print; showPriLog follows the ConfigInfo debug flag instead. Property
 * files are loaded once into a static map guarded by its own lock, so later calls from any thread
 * get the same object.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.welleno.api.GoGameSDK;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class Utils {

	public static final int DEBUG = Log.DEBUG;
	public static final int ERROE = Log.ERROR;
	private static final String TAG = "GoGameSDK";
	/**
	 * Cache of loaded asset files keyed by file name; only files read without error are stored, so
	 * a missing file is tried again on every call.
	 */
	private static final Map<String, Properties> PROPERTIES = new HashMap<String, Properties>();

	private Utils() {
	}

	public static void showLog(int level, String tag, String msg) {
		// Error-level messages bypass the debug switch, so failures always reach logcat.
		if (GoGameSDK.isDebugLog() || level == ERROE) {
			// String.valueOf prints a null msg as the text null rather than passing null to
			// Log.println.
			Log.println(level, tag, String.valueOf(msg));
		}
	}

	/** 敏感信息（token、服务器返回）只在 sdk.properties 的 debug=true 时输出 */
	public static void showPriLog(int level, String tag, String msg) {
		if (ConfigInfo.isDebug()) {
			Log.println(level, tag, String.valueOf(msg));
		}
	}

	public static void showMsg(final Context context, final String msg) {
		// A toast must be made on a thread with a Looper; off the main thread the toast is posted
		// to the main looper instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void debug(String tag, String msg) {
		// A null tag falls back to the SDK's default tag.
		showLog(DEBUG, tag == null ? TAG : tag, msg);
	}

	public static void Log(String tag, String msg) {
		showLog(Log.INFO, tag, msg);
	}

	public static void warn(String tag, String msg) {
		showLog(Log.WARN, tag, msg);
	}

	public static boolean isLand(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 设备标识：IMEI（无权限或无值时用 ANDROID_ID）的 md5 */
	public static String getPhoneCode(Context context) {
		String id = null;
		try {
			// getDeviceId can throw SecurityException without the phone-state permission; catching
			// it lets the ANDROID_ID fallback still run.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			showLog(ERROE, TAG, "getDeviceId fail:" + e);
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// String.valueOf turns a null id into the text null, so the hash call never receives null.
		return SdkBaseInfo.md5(String.valueOf(id));
	}

	/** 读取 assets 下的配置文件，每个文件只读一次，之后返回同一对象；文件不存在时返回 null */
	public static Properties getProperties(Context context, String name) {
		synchronized (PROPERTIES) {
			Properties pro = PROPERTIES.get(name);
			if (pro == null) {
				InputStream in = null;
				try {
					in = context.getAssets().open(name);
					pro = new Properties();
					pro.load(in);
					PROPERTIES.put(name, pro);
				} catch (IOException e) {
					showLog(ERROE, TAG, "read assets/" + name + " fail:" + e);
					// On failure nothing is cached and null is returned; the finally block still
					// closes a stream that was opened.
					pro = null;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
			return pro;
		}
	}
}
