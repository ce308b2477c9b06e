/*
 * Stand-in for the Anzhi user-centre SDK: sign-in answers at once with a user through the registered
 * AnzhiCallback ("key_login", code 200); pay answers "key_pay" with code 200 only when a test has called
 * setPaid(true); the quit dialog answers "quit" (0). The init callback is posted to the main looper, as the
 * game registers its AnzhiCallback after azinitSDK returns. Screens and the float icon are not drawn.
 * userLogsOut() is the user leaving the account in the SDK's float menu ("key_logout"); continueNextQuit() makes the
 * next quit dialog answer "continue the game" (1).
 */
package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.AzOutGameInter;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzhiUserCenter {
	private static AnzhiUserCenter instance;
	private static boolean paid, stay;
	private static final String UID = "az10001";
	private CPInfo cpInfo;
	private InitSDKCallback initCallback;
	private AnzhiCallback callback;

	public static AnzhiUserCenter getInstance() {
		if (instance == null) instance = new AnzhiUserCenter();
		return instance;
	}

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static void userLogsOut() { getInstance().answer("key_logout", 200); }

	public static void continueNextQuit() { stay = true; }

	public void azinitSDK(Activity activity, CPInfo info, Object unused, final InitSDKCallback initCallback) {
		this.cpInfo = info;
		this.initCallback = initCallback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initCallback.initSdkCallcack();
			}
		});
	}

	public void setOpendTestLog(boolean on) {}
	public void setKeybackCall(KeybackCall call) {}
	public void setCallback(AnzhiCallback callback) { this.callback = callback; }
	public void setActivityOrientation(int orientation) {}
	public void showFloaticon() {}
	public void dismissFloaticon() {}
	public void removeFloaticon(Context context) {}

	public void login(Context context, boolean auto) {
		answer("key_login", 200, "uid", UID, "sid", "az-sid-" + UID, "login_name", "anzhi_" + UID, "nick_name", "Anzhi " + UID);
	}

	public void pay(Context context, int type, float amount, String productName, String orderNo) {
		answer("key_pay", paid ? 200 : 0, "order_id", orderNo, "price", String.valueOf(Math.round(amount * 100)));
	}

	public void azoutGame(boolean showDialog) {
		int code = stay ? 1 : 0;
		stay = false;
		if (initCallback instanceof AzOutGameInter) ((AzOutGameInter) initCallback).azOutGameInter(code);
	}

	private void answer(String key, int code, String... pairs) {
		try {
			JSONObject json = new JSONObject().put("callback_key", key).put("code", code);
			for (int i = 0; i < pairs.length; i += 2) json.put(pairs[i], pairs[i + 1]);
			callback.onCallback(cpInfo, json.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
