/*
 * Builds the Intents that open ContainerActivity, one for sign-in and one for payment, by packing
 * a Bundle of boolean and string extras, and turns the sign-in screen's JSON answer into the
 * authorization code. The Bundle keys are what ContainerActivity reads, so renaming one changes
 * what that screen receives.
 */
package cn.welleno.sdk.multisdk._360.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.pay.QihooPayInfo;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the intents for the 360 screens (hosted by ContainerActivity) and reads the login answer.
 */
public class Game360Util {
	private static final String TAG = "GameSDK_360";
	/** function_code of the login screen; the pay code (1025) is put by the caller. */
	public static final int FUNCTION_LOGIN = 257;

	public static Intent getLoginIntent(Context context, boolean isLandScape, boolean isBgTransparent) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", "code");
		bundle.putInt("function_code", FUNCTION_LOGIN);
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Each pay field is copied from QihooPayInfo as the string its getter returns, with no checks
	 * or unit change, so a null getter result goes into the Bundle as null.
	 */
	public static Intent getPayIntent(Context context, QihooPayInfo pay, boolean isLandScape,
			boolean isLandSpaceEnable) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("landscape_switch_enable", isLandSpaceEnable);
		bundle.putString("access_token", pay.getAccessToken());
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_ext_1", pay.getAppExt1());
		bundle.putString("app_order_id", pay.getAppOrderId());
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/** The code in {"errno":0,"data":{"code":...}}; null when the login failed or was cancelled. */
	public static String parseAuthorizationCode(Context context, String data) {
		// TextUtils.isEmpty covers both null and zero-length input, which return null before any
		// parsing.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(data);
			JSONObject content = json.optJSONObject("data");
			// The -1 default makes a missing or non-numeric errno count as a failure, and a
			// missing data object fails too; {"errno":0,"data":{}} passes this check but optString
			// then gives its null fallback.
			if (json.optInt("errno", -1) == 0 && content != null) {
				return content.optString("code", null);
			}
		} catch (JSONException e) {
			Utils.showLog(Utils.ERROE, TAG, "parseAuthorizationCode:" + e);
		}
		return null;
	}
}
