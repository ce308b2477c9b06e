/*
 * Bridges a Unity game to an SDK class through one shared AFSDK instance holding a string map. The
 * map names, under keys such as Fun_Login, the static methods of SDK to run; entries come from
 * registerFunction, globalSetValue or the unity3d block of AppInfo.properties read in
 * Android_OnCreate. AF_ methods post a CALL_FUN message to a main-looper Handler, which looks up
 * the key and calls the named method by reflection, while the Android_ lifecycle methods call
 * straight away on the caller's thread. Codes 1000 to 1008 sent to the same Handler are turned
 * into UnitySendMessage calls on the AF_Recieve object. Android_OnCreate must run before anything
 * that uses the context: the quit dialog, toasts and the file reading.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvenor.sdk.SDK;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AFSDK
{
	public static final String TAG = "Unity";

	/**
	 * Created lazily by getInstance; every static entry point works on this one instance.
	 */
	private static AFSDK mInstance = null;

	// SDK的平台标记
	private static final String mPlatform = "unity3d";

	/**
	 * Holds configuration, session values such as Game_Sdk_Uid and the Fun_ key to method-name
	 * registry in one map, so configuration keys and function keys share one namespace.
	 */
	private HashMap<String, String> mMaps = null;
	/**
	 * Both codes lie outside 1000 to 1008, so the switch tells them apart from result codes.
	 */
	private static final int CALL_FUN = 99999999;
	private static final int CALL_DEFAULT_QUIT_DIALOG = 100000000;
	// 方法 ID
	public static int functionID = 0;

	/**
	 * Bound to the main looper, so every posted message, including reflective SDK calls and the
	 * default dialog, runs on the UI thread in the order the messages fall due.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			Bundle bundle = msg.getData();

			switch (what)
			{
			case 1000:
				// 向 Unity 发送消息：初始化成功
				sendToGame("U3D_InitResult", "true");
				break;
			case 1001:
				// 向 Unity 发送消息：初始化失败
				sendToGame("U3D_InitResult", "false");
				break;
			case 1002:
			{
				// 向 Unity 发送消息：登录成功，返回 Used_Uid
				// Used_Uid 组成为 sdk + "_" + sdk_uid
				// 例如：你玩微信 中的 uid 为 1234567890
				// 则：Used_Uid 为 wechat_1234567890
				String _sdk = mMaps.get("Sdk");
				// mMaps.get returns null for absent keys and TextUtils.isEmpty treats null and ""
				// alike, so a missing or cleared uid leads to the toast and Unity hears nothing.
				String _sdkUid = mMaps.get("Game_Sdk_Uid");
				if (!TextUtils.isEmpty(_sdk) && !TextUtils.isEmpty(_sdkUid))
				{
					String usedUid = _sdk + "_" + _sdkUid;
					// Kept in the map, where globalGetValue("Game_Used_Uid") can read it later.
					mMaps.put("Game_Used_Uid", usedUid);
					sendToGame("U3D_LoginResult", usedUid);
				} else
				{
					ToastMessage("!!! sdk 或 sdk_uid 为空，请检查");
				}
			}
				break;
			case 1003:
				// 向 Unity 发送消息：登录取消或失败
				sendToGame("U3D_LoginResult", "");
				break;
			case 1004:
				// 向 Unity 发送消息：支付成功
				sendToGame("U3D_PayResult", "true");
				break;
			case 1005:
				// 向 Unity 发送消息：支付取消或失败
				sendToGame("U3D_PayResult", "false");
				break;
			case 1006:
				// 向 Unity 发送消息：Session 有效
				sendToGame("U3D_SessionResult", "true");
				break;
			case 1007:
				// 向 Unity 发送消息：Session 无效
				sendToGame("U3D_SessionResult", "false");
				break;
			case 1008:
			{
				// 切换账号，退出到登录界面，需要清除缓存的 sdk 和 sdk_uid
				setValue("Game_Sdk_Uid", "");
				setValue("Game_Used_Uid", "");
				
				sendToGame("U3D_BackToLogin", "");
			}
				break;

			case CALL_FUN:
			{
				// 调用相应的方法
				String funKey = bundle.getString("key");
				doCallStaticMethod(funKey);
			}
				break;
			case CALL_DEFAULT_QUIT_DIALOG:
				doCallDefaultQuitDialog();
				break;
			}
		}
	};

	private Context mContext = null;

	private AFSDK()
	{
		mMaps = new HashMap<String, String>();
	}

	/**
	 * Locking on the class makes the first creation happen once even when several threads call at
	 * the same time.
	 */
	public static AFSDK getInstance()
	{
		synchronized (AFSDK.class)
		{
			if (mInstance == null)
			{
				mInstance = new AFSDK();
			}
			return mInstance;
		}
	}

	// 设置Key Value
	public void setValue(String key, String value)
	{
		mMaps.put(key, value);
	}

	// 获取Key Value
	public String getValue(String key)
	{
		// Missing keys give "" with a warning rather than null; a key stored with a null value
		// still returns null.
		String value = "";
		if (!mMaps.containsKey(key))
		{
			Log.w(TAG, "!!! NOT contains key: " + key);
		} else
		{
			value = mMaps.get(key);
		}
		return value;
	}

	// 判断按键是否存在
	public boolean containsKey(String key)
	{
		return mMaps.containsKey(key);
	}

	// 删除按键
	public void deleteKey(String key)
	{
		mMaps.remove(key);
	}

	// 注册方法
	public void registerFunction(String key, String func)
	{
		// Goes through setValue, so registering an existing key replaces its method name.
		AFSDK.getInstance().setValue(key, func);
	}

	// --------------------------------------------------------------------------------

	// 供外部调用的全局初始化
	public static void globalInit(String sdk, int function_id)
	{
		AFSDK.functionID = function_id;

		// Channel is built from the stored Sdk value, not from the sdk argument: with Sdk stored
		// as wechat the result is Android_wechat, and with no Sdk entry getValue yields "" and
		// Channel becomes Android_.
		AFSDK.getInstance().setValue("Platform", sdk);
		String _sdk = AFSDK.getInstance().getValue("Sdk");
		AFSDK.getInstance().setValue("Channel", "Android" + "_" + _sdk);

		// The method name is registered here, so SDK.globalInit runs without any earlier
		// registration; being posted, it runs later on the main thread.
		AFSDK.getInstance().setValue("Fun_GlobalInit", "globalInit");

		callStaticMethod("Fun_GlobalInit");
	}

	// 供外部设置附加值
	public static void globalSetValue(String key, String value)
	{
		AFSDK.getInstance().setValue(key, value);
	}

	public static String globalGetValue(String key)
	{
		return AFSDK.getInstance().getValue(key);
	}

	// --------------------------------------------------------------------------------

	// 初始化
	public static void AF_Init()
	{
		// Like the other AF_ calls this only posts; if Fun_Init is not registered the Handler does
		// nothing and Unity gets no result.
		callStaticMethod("Fun_Init");
	}

	// 登录
	public static void AF_Login()
	{
		callStaticMethod("Fun_Login");
	}

	// 检测 Session 是否有效
	public static void AF_CheckSessionValid()
	{
		callStaticMethod("Fun_CheckSession");
	}
	
	// 进入用户中心
	public static void AF_EnterUserCenter()
	{
		callStaticMethod("Fun_EnterUserCenter");
	}

	// 充值
	public static void AF_Charge()
	{
		callStaticMethod("Fun_Charge");
	}

	// 切换账户
	public static void AF_SwitchAccount()
	{
	    // 切换账号，需要清除缓存的 sdk 和 sdk_uid
	    AFSDK.getInstance().setValue("Game_Sdk_Uid", "");
	    AFSDK.getInstance().setValue("Game_Used_Uid", "");
	    
		// The uids are cleared at once on the caller's thread, before SDK's switch method runs on
		// the main thread; code 1008 clears them again when it arrives.
		callStaticMethod("Fun_SwitchAccount");
	}

	// 退出SDK
	public static void AF_QuitDialog()
	{
		// 如果没有注册该函数则调用默认的就 Android Quit Dialog
		if (!TextUtils.isEmpty(AFSDK.getInstance().getValue("Fun_QuitDialog")))
		{
			// getValue returns "" for an unregistered key, so both a missing entry and an empty
			// method name choose the default dialog.
			callStaticMethod("Fun_QuitDialog");
		} else
		{
			// Posted as well, so the default dialog is built on the main thread.
			AFSDK.getInstance().sendEmptyMessage(CALL_DEFAULT_QUIT_DIALOG);
		}
	}

	// 创建角色通知
	public static void AF_OnRoleCreate()
	{
		callStaticMethod("Fun_OnRoleCreate");
	}

	// 等级提升通知
	public static void AF_OnRoleLevelUp()
	{
		callStaticMethod("Fun_OnRoleLevelUp");
	}

	// 进入游戏通知
	public static void AF_OnEnterGame()
	{
		callStaticMethod("Fun_OnEnterGame");
	}

	// 点击选择区服通知
	public static void AF_OnChoosedServer()
	{
		callStaticMethod("Fun_OnChooseServer");
	}

	// ---------- 内部方法 ----------

	// 调用静态方法
	public static void callStaticMethod(String key)
	{
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		// Returns before the method runs; the key is looked up only when the message is handled,
		// so a key registered after this call but before then still works.
		AFSDK.getInstance().sendMessage(CALL_FUN, bundle);
	}

	// ---------- Unity 消息 ----------
	public void sendEmptyMessage(int what)
	{
		handler.sendEmptyMessage(what);
	}

	public void sendEmptyMessageDelayed(int what, long delayMillis)
	{
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendMessage(int what, Bundle bundle)
	{
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void sendMessageDelayed(int what, Bundle bundle, long delayMillis)
	{
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessageDelayed(msg, delayMillis);
	}

	// 调用对应SDK里的静态方法
	private void doCallStaticMethod(String key)
	{
		// Unregistered keys are ignored without a log.
		if (AFSDK.getInstance().containsKey(key))
		{
			String method = "";
			try
			{
				method = AFSDK.getInstance().getValue(key);
				// Only a parameterless method declared in SDK itself is found, and invoking with a
				// null target needs it to be static; a missing method or any exception it throws
				// is logged with the method name and swallowed.
				Method m = SDK.class.getDeclaredMethod(method);
				m.invoke(null);
			} catch (Exception e)
			{
				Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = "
						+ method);
			}
		}
	}

	// 默认的 退出弹出框
	private void doCallDefaultQuitDialog()
	{
		// mContext must be the Activity passed to Android_OnCreate; it is null until that call.
		final Activity activity = (Activity) mContext;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("退出");
		dialog.setMessage("是否退出游戏？");
		dialog.setPositiveButton("確定",
				new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						activity.finish();
					}
				});
		dialog.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						dialogInterface.dismiss();
					}
				});

		// The icon is set only when the lookup does not return -1.
		int _id = SupportClass.GetIdFromR(mContext, "drawable", "app_icon");
		if (_id != -1)
			dialog.setIcon(_id);

		AlertDialog _dialog = dialog.create();
		// Taps outside do not close the dialog; the buttons or the back key do.
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.show();
	}

	// U3D 消息
	private static void sendToGame(String command, String message)
	{
		// UnitySendMessage calls the method named by command on the GameObject named AF_Recieve,
		// with message as its one string argument.
		UnityPlayer.UnitySendMessage("AF_Recieve", command, message);
	}

	// Toast消息
	public void ToastMessage(String message)
	{
		// Posted to Unity's current activity, but the toast itself uses mContext, which must
		// already be set.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	// 打印全部数据
	public void printAllValue()
	{
		// HashMap iteration order is unspecified, so the lines come out in no fixed order.
		for (Map.Entry<String, String> entry : mMaps.entrySet())
		{
			Log.d(TAG, String.format("%s -> %s", entry.getKey(),
					entry.getValue()));
		}
	}

	// 获取Context
	public Context getContext()
	{
		return mContext;
	}

	// --------------------------------------------------------------------------------

	// 从 assets 中的 AppInfo.properties 读取本平台段落里的 key = value 配置
	private void readAppInfo()
	{
		AssetManager am = mContext.getAssets();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(
					am.open("AppInfo.properties")));
			String line = null;
			// Scans to the first line containing unity3d anywhere, then from that same line on to
			// the first containing {, so the brace may sit on the platform line itself.
			do
			{
				line = br.readLine();
			} while (!line.contains(mPlatform));

			while (!line.contains("{"))
			{
				line = br.readLine();
			}

			// Each following line up to one containing } is split at its first =, both sides
			// trimmed: "Sdk = wechat" stores Sdk -> wechat and "a=b=c" stores a -> b=c; a repeated
			// key keeps its last value.
			for (;;)
			{
				line = br.readLine();
				if (line.contains("}"))
					break;
				String key = line.substring(0, line.indexOf("="));
				String value = line.substring(line.indexOf("=") + 1);
				setValue(key.trim(), value.trim());
			}
			br.close();

		} catch (Exception e)
		{
			// If the file ends before a marker, or a block line has no '=', the resulting
			// exception lands here. Pairs stored before it remain; the reader is closed.
			Log.e(TAG, "!!! Exception e = " + e.toString());
			try
			{
				if (br != null)
					br.close();
			} catch (Exception closeError)
			{
			}
		}
	}

	// --------------------------------------------------------------------------------
	// 界面

	public void Android_OnCreate(Context context)
	{
		// mContext is set first because readAppInfo opens the assets through it.
		mContext = context;

		getInstance().readAppInfo();

		// Registered after the file is read, so this entry wins over any Fun_Android_On_Create
		// line in the file; the call is direct, not posted, and runs on the caller's thread.
		registerFunction("Fun_Android_On_Create", "androidOnCreate");
		doCallStaticMethod("Fun_Android_On_Create");
	}

	public void Android_GetFocus()
	{
		// Lifecycle hooks call SDK directly and synchronously; an unregistered key makes them do
		// nothing.
		doCallStaticMethod("Fun_Android_Get_Focus");
	}

	public void Android_LostFocus()
	{
		doCallStaticMethod("Fun_Android_Lost_Focus");
	}

	public void Android_OnActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if (AFSDK.getInstance().containsKey("Fun_Android_On_Activity_Result"))
		{
			String method = "";
			try
			{
				method = AFSDK.getInstance().getValue(
						"Fun_Android_On_Activity_Result");
				// The named method must take exactly (int, int, Intent); a method with any other
				// parameter list is not found and the failure is only logged.
				Method m = SDK.class.getDeclaredMethod(method, int.class,
						int.class, Intent.class);
				m.invoke(null, requestCode, resultCode, data);
			} catch (Exception e)
			{
				Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = "
						+ method);
			}
		}
	}

	public void Android_OnConfigurationChanged()
	{
		doCallStaticMethod("Fun_Android_On_Configuration_Changed");
	}

	public void Android_OnDestroy()
	{
		doCallStaticMethod("Fun_Android_On_Destroy");
	}

	public void Android_OnNewIntent(Intent intent)
	{
		if (AFSDK.getInstance().containsKey("Fun_Android_On_New_Intent"))
		{
			String method = "";
			try
			{
				method = AFSDK.getInstance().getValue(
						"Fun_Android_On_New_Intent");
				// Looked up with a single Intent parameter, so the registered method must take
				// exactly that.
				Method m = SDK.class.getDeclaredMethod(method, Intent.class);
				m.invoke(null, intent);
			} catch (Exception e)
			{
				Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = "
						+ method);
			}
		}
	}

	public void Android_OnPause()
	{
		doCallStaticMethod("Fun_Android_On_Pause");
	}

	public void Android_OnRestart()
	{
		doCallStaticMethod("Fun_Android_On_Restart");
	}

	public void Android_OnResume()
	{
		doCallStaticMethod("Fun_Android_On_Resume");
	}

	public void Android_OnStart()
	{
		doCallStaticMethod("Fun_Android_On_Start");
	}

	public void Android_OnStop()
	{
		doCallStaticMethod("Fun_Android_On_Stop");
	}
}
