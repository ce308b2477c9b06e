/*
 * Static helpers called from the Unity side. They read device and package info, schedule local
 * notifications, and check for and download app updates. Notifications are key/value strings in
 * the "NotifySharedPreferences" file: addNotify writes them, A_ClearAfterNotify prunes them and
 * A_ShowAllNotify logs them. A_SetNotifyEnabled starts PollingService once per process. The update
 * path runs A_CheckUpdate on the UI thread; shouldUpdate compares versions, checkWifiDownload may
 * ask the user, and download enqueues the APK with DownloadManager. Every method reaches the app
 * through UnityPlayer.currentActivity, so it must be set before any call.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ryantang.rtpollingdemo.PollingService;
import com.ryantang.rtpollingdemo.PollingUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SupportClass
{
	public static final String TAG = "Unity";
	/**
	 * Nothing in this class writes this value, so A_GetBattery returns whatever was last stored
	 * here, and 0 until then.
	 */
	public static float TheBattery = 0;
	/**
	 * Static, so it resets only when the process restarts; it keeps repeated enable calls from
	 * starting the polling service twice.
	 */
	private static boolean HasNotifyStarted = false;

	// 消息推送
	public static void A_AddNotifyAfter(String Msg, String Akey, int minutes)
	{
		// Computes the wall-clock time that lies minutes from now and stores it under an
		// "hour_minute" key; the "after_" value prefix is what A_ClearAfterNotify matches on.
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MINUTE, minutes);
		Date time = c.getTime();
		// Only hour and minute are kept: 23:50 plus 20 gives key "0_10". A second notification
		// that lands on the same minute overwrites the first, since the key is the same.
		int h = time.getHours();
		int m = time.getMinutes();
		addNotify(String.valueOf(h) + "_" + String.valueOf(m), "after_" + Msg + "_" + Akey);
	}

	// 消息推送
	public static void A_AddNotifyAt(int hour, int minute, String Msg, String Akey)
	{
		// Uses the same "hour_minute" key as A_AddNotifyAfter. Hour and minute are not
		// range-checked, so callers must pass 0–23 and 0–59.
		addNotify(String.valueOf(hour) + "_" + String.valueOf(minute), "at_" + Msg + "_" + Akey);
	}

	public static void A_CheckUpdate(final String serverVer,final String new_url,final String tip ) 
	{
		// The work is posted to the UI thread because checkWifiDownload may build and show an
		// AlertDialog.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
		    public void run()
		    {
				if ( SupportClass.shouldUpdate(serverVer) ){
					SupportClass.checkWifiDownload(new_url,tip);
				}
		    }
		});
	}

	// 清除消息推送
	public static void A_ClearAfterNotify()
	{
		SharedPreferences preferences = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences("NotifySharedPreferences", Context.MODE_PRIVATE);
		// getAll also returns the "Enabled" entry written by A_SetNotifyEnabled. Its value is
		// "true" or "false", so the "after_" test never removes it. Removals are batched in one
		// editor and committed only if something matched.
		HashMap keys = (HashMap<String, String>) preferences.getAll();
		boolean removed = false;
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry entry : (Iterable<Map.Entry>) keys.entrySet())
		{
			if (((String) entry.getValue()).contains("after_"))
			{
				editor.remove((String) entry.getKey());
				removed = true;
			}
		}

		if (removed)
		{
			editor.commit();
		}
	}

	public static String A_GetAndroidId()
	{
		return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static float A_GetBattery()
	{
		return TheBattery;
	}

	public static String A_GetDeviceId()
	{
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String A_GetExtensions()
	{
		SharedPreferences sp = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences("GPUinfo", Context.MODE_PRIVATE);
		return sp.getString("EXTENSIONS", null);
	}

	public static String A_GetImsi()
	{
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public static String A_GetMac()
	{
		WifiManager wifi = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi.getConnectionInfo();
		return wifiinfo.getMacAddress();
	}

	public static String A_GetSerialNumber()
	{
		return Build.SERIAL;
	}

	public static String A_GetUpdateUrl()
	{
		return AFSDK.getInstance().getValue("Update_Url");
	}

	public static String A_GetVersion()
	{
		// This is the fallback whenever the package lookup throws.
		String versionName = "1.0.0";
		try
		{
			Context context = UnityPlayer.currentActivity.getApplicationContext();
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		}
		catch (Exception ex)
		{

		}

		return versionName;
	}

	// 显示短文字
	public static void A_Message(final String message)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void A_SetNotifyEnabled(boolean enabled)
	{
		Context currentAppctx = UnityPlayer.currentActivity.getApplicationContext();
		// The flag is written on every call, but disabling only stores "false"; a polling service
		// that has already started is not stopped here.
		addNotify("Enabled", String.valueOf(enabled));
		if (enabled)
		{
			if (!HasNotifyStarted)
			{
				// Starts at most once per process, guarded by HasNotifyStarted; the 60 and the
				// action string are passed straight to PollingUtils.
				PollingUtils.startPollingService(currentAppctx, 60, PollingService.class, "com.ryantang.service.PollingService");
				HasNotifyStarted = true;
			}
		}
	}

	public static void A_ShowAllNotify()
	{
		SharedPreferences preferences = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences("NotifySharedPreferences", Context.MODE_PRIVATE);
		HashMap keys = (HashMap<String, String>) preferences.getAll();
		for (Map.Entry entry : (Iterable<Map.Entry>) keys.entrySet())
		{
			Log.d(SupportClass.TAG, "key = " + (String) entry.getKey() + ", value = " + (String) entry.getValue());
		}
	}

	public static int GetIdFromR(Context ctx, String type, String rstring)
	{
		int id = -1;
		try
		{
			// Looks up the app's generated R inner class by name, so type "drawable" gives
			// "<package>.R$drawable", then reads the static int field. Any failure, such as an
			// unknown type or field name, leaves the result at -1.
			Class cls = Class.forName(ctx.getPackageName() + ".R$" + type);
			id = cls.getField(rstring).getInt(cls);
		}
		catch (Exception ex)
		{

		}
		return id;
	}

	// 添加提醒信息
	private static void addNotify(String key, String value)
	{
		Activity mainActivity = UnityPlayer.currentActivity;
		SharedPreferences sp = mainActivity.getApplicationContext().getSharedPreferences("NotifySharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously, so the entry is persisted before the method returns.
		edit.commit();
	}

	static void checkWifiDownload(final String download_url,String title){
		//判断WIFI是否处于打开状态
		WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getSystemService(Activity.WIFI_SERVICE);
		// Any Wi-Fi state other than enabled, including enabling or unknown, brings up the prompt;
		// with Wi-Fi on, the download starts without asking.
		if (wifiManager.getWifiState() != wifiManager.WIFI_STATE_ENABLED){
			AlertDialog.Builder build = new AlertDialog.Builder(UnityPlayer.currentActivity);
			build.setTitle("提示") ;
			build.setMessage("推荐使用WLAN下载，检测到您当前WLAN还未打开或连接，是否继续下载？");
			build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download(download_url);
				}
			});
			build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining closes the current activity, not just the dialog.
					UnityPlayer.currentActivity.finish();
				}
			});

			AlertDialog alertDialog = build.create();
			// Touching outside does not dismiss the dialog, so the user must pick one of the two
			// buttons.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} else {
			download(download_url);
		}
	}

	private static void download(String url){
		Activity mainActivity = UnityPlayer.currentActivity;//主界面的Activity
		// The DownloadManager and, further down, the download id are kept in static fields of
		// DownloadDoneReceiver.
		DownloadDoneReceiver.dm = (DownloadManager)mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Both Wi-Fi and mobile data are allowed even though checkWifiDownload recommends Wi-Fi;
		// roaming is excluded next.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		// 漫游网络是否可以下载
		request.setAllowedOverRoaming(false);
		// 设置通知栏的标题
		request.setTitle("game_installer");
		// 设置通知栏的描述
		request.setDescription("game_installer");
		//设置下载文件放置的地方
		request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "game_installer"+ System.currentTimeMillis()+ ".apk");
		// The file name carries the current time in milliseconds, so each download gets its own
		// ".apk" name. The id returned by enqueue overwrites the one stored by any earlier
		// download.
		DownloadDoneReceiver.enqueue = DownloadDoneReceiver.dm.enqueue(request);
		// 打开下载列表
		Intent intent = new Intent();    
		intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);    
		// Opens the system download list on top of the game so the user can watch progress.
		mainActivity.startActivity(intent);
	}

	/**
	 * Returns true when the server version is not newer than currentVer, including when they are
	 * equal or either one is empty, so an empty version never triggers an update.
	 */
	private static  boolean isServerVerOlder(String serverVer,String currentVer){
		if ("".equals(serverVer) || "".equals(currentVer)){
			return true;
		}

		String[] sverparts = serverVer.split("\\.");
		String[] cverparts = currentVer.split("\\.");

		int parts = Math.max(sverparts.length, cverparts.length);
		int[] serverInts = new int[parts];
		int[] localInts = new int[parts];

		// 缺少的部分记为0，每部分只取开头的数字（"1.0.1-beta" 按 1.0.1 比较）
		for(int i=0;i<parts;i++){
			// Each part keeps only its leading digits, and a "0" is prepended so an empty or
			// non-numeric part parses as 0. For example, "1.2.0-beta" against "1.1.9" gives
			// [1,2,0] and [1,1,9]. Missing trailing parts also count as 0, so "1.2" equals
			// "1.2.0".
			serverInts[i] = i < sverparts.length ? Integer.parseInt("0" + sverparts[i].replaceAll("\\D.*", "")) : 0;
			localInts[i] = i < cverparts.length ? Integer.parseInt("0" + cverparts[i].replaceAll("\\D.*", "")) : 0;
		}

		// Compares from the most significant part, and the first difference decides. In the
		// example, part 1 has 2 > 1, so the result is false and shouldUpdate returns true. Equal
		// arrays fall through to true.
		for(int i=0;i<parts;i++){
			if (serverInts[i] > localInts[i]) return false;
			if (serverInts[i] < localInts[i])
				break;
		}
		return true;
	}

	static boolean shouldUpdate(String serverVer){
		// An update is offered only when serverVer is strictly newer than the installed
		// versionName, or than "1.0.0" if the lookup failed.
		return !(isServerVerOlder(serverVer,SupportClass.A_GetVersion()));
	}
}
