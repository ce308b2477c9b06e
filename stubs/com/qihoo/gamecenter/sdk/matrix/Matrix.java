/*
 * Stand-in for the Qihoo 360 game SDK: its screens are not drawn; invokeActivity answers at once by the intent's
 * "function_code" as the user's choice would: login (257) signs the player in and hands the player's authorization
 * code (the same player, the same code), pay (1025)
 * answers cancelled (error_code 1) unless a test called setPaid(true), quit (2050) chooses "log out" (which 2),
 * the forum (2049) has nothing to answer.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	private static boolean paid;
	private static final String USER = "qh10001";

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setFlag(int flag) {
	}

	/**
	 * An empty body in this stub, whereas the Qihoo 360 SDK's Matrix.init sets the SDK up for the
	 * activity.
	 */
	public static void init(Activity activity) {
	}

	public static void destroy(Context context) {
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		if (callback == null) {
			return;
		}
		try {
			JSONObject answer = new JSONObject();
			switch (intent.getIntExtra("function_code", 0)) {
				case 257:
					answer.put("errno", 0).put("data", new JSONObject().put("code", "qhcode_" + USER));
					break;
				case 1025:
					answer.put("error_code", paid ? 0 : 1).put("error_msg", paid ? "paid" : "cancelled");
					break;
				case 2050:
					answer.put("which", 2);
					break;
				default:
					return;
			}
			callback.onFinished(answer.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
