/*
 * Stand-in for the Jolo (HTC) SDK: its pages are not drawn. login signs in at once and hands the account, signed
 * (SHA1withRSA) with the platform key whose public half publicKey() gives (the game keeps it as its app key).
 * startPay answers RESULT_CANCELED unless a test called setPaid(true), then the signed pay result of the order, with
 * result_code 200 or the code a test set with setResultCode (a declined payment). After holdNextPay the next result
 * comes only when the test calls answerHeldPay (the player is back in the game before it).
 */
package com.jolo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;

import com.jolo.account.Jolo;
import com.jolo.jolopay.JoloPay;

public class JoloSDK {
	private static KeyPair platformKey;
	private static boolean paid;
	private static int resultCode = 200;
	private static int payments;
	private static String gameCode;
	private static Jolo.onAccountResult accountResult;
	private static JoloPay.onPayResult payResult;
	private static boolean hold;
	private static Runnable held;

	public static synchronized String publicKey() throws Exception {
		if (platformKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			// The key pair is made once per process and kept only in memory, so publicKey() gives
			// a new key on every run, unlike a platform key that stays fixed; a game must read it
			// in the same run, not keep it from an earlier one.
			platformKey = generator.generateKeyPair();
		}
		return Base64.encodeToString(platformKey.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static void holdNextPay() {
		hold = true;
	}

	public static void answerHeldPay() {
		held.run();
	}

	public static void initJoloSDK(Context context, String code) {
		gameCode = code;
	}

	public static void initCallBack(Jolo.onAccountResult account, JoloPay.onPayResult pay) {
		accountResult = account;
		payResult = pay;
	}

	public static void login(Activity activity) {
		if (gameCode == null) {
			accountResult.onAccount(Activity.RESULT_CANCELED, null);
			return;
		}
		try {
			// Every login hands the same user id and session, whatever the player, unlike a real
			// sign-in, which hands the account's own.
			String account = new JSONObject().put("user_id", "jolo_2001").put("user_session", "session_2001")
					.put("game_code", gameCode).toString();
			Intent data = new Intent();
			data.putExtra("user_name", "jolo player");
			data.putExtra("user_id", "jolo_2001");
			data.putExtra("user_session", "session_2001");
			data.putExtra("signature_string", account);
			data.putExtra("game_signature", sign(account));
			accountResult.onAccount(Activity.RESULT_OK, data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void startPay(final Activity activity, final String order, final String sign) {
		if (hold) {
			hold = false;
			held = new Runnable() {
				@Override
				public void run() {
					startPay(activity, order, sign);
				}
			};
			return;
		}
		if (!paid) {
			payResult.onPay(Activity.RESULT_CANCELED, null);
			return;
		}
		try {
			JSONObject request = new JSONObject(order);
			String result = new JSONObject().put("joloorderid", "jolo" + (++payments))
					.put("game_order_id", request.optString("game_order_id"))
					.put("real_amount", request.optString("amount")).put("result_code", resultCode)
					.put("result_msg", "paid").toString();
			Intent data = new Intent();
			data.putExtra("pay_resp_order", result);
			data.putExtra("pay_resp_sign", sign(result));
			payResult.onPay(Activity.RESULT_OK, data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sign(String content) throws Exception {
		publicKey();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(platformKey.getPrivate());
		signer.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
	}
}
