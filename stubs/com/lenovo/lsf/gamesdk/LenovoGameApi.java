/*
 * Stand-in for the Lenovo game SDK: auto-login signs the user in at once and hands over a token; payment answers
 * cancelled (1003) unless setPaid(true), then paid (1001); price() is the price of the last payment; quit answers
 * at once. Nothing is drawn.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class LenovoGameApi {

	private static boolean paid;
	private static Object price;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static Object price() {
		return price;
	}

	public interface IAuthResult {
		void onFinished(boolean success, String data);
	}

	public interface IQuitCallback {
		void onFinished(String data);
	}

	public interface IPayResult {
		void onPayResult(int resultCode, String data, String other);
	}

	public static class GamePayRequest {
		final Map<String, Object> params = new HashMap<String, Object>();

		public void addParam(String key, Object value) {
			params.put(key, value);
		}
	}

	public static void doInit(Activity activity, String appId) {
	}

	public static void doAutoLogin(Activity activity, IAuthResult callback) {
		// Every login hands the same token, unlike a real sign-in.
		callback.onFinished(true, "lenovo-token-30001");
	}

	public static void doPay(Activity activity, String appKey, GamePayRequest request, IPayResult callback) {
		price = request.params.get("price");
		callback.onPayResult(paid ? 1001 : 1003, String.valueOf(request.params.get("exorderno")), "");
	}

	public static void doQuit(Activity activity, IQuitCallback callback) {
		callback.onFinished("quit");
	}
}
