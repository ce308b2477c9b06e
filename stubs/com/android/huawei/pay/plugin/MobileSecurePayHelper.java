/*
 * Stand-in for the Huawei pay plugin: the pay page is not drawn. It checks the sign (SHA256withRSA, the public key
 * from setPublicKey) over the parameters that it is sent, as HuaweiPayUtil.getSignData joins them; a sign that does
 * not match answers returnCode "-1". Otherwise it answers unpaid (returnCode "0" with errMsg "fail") unless
 * setPaid(true). amount() is the amount of the last payment. After holdNextPay the next pay answers only when the test
 * calls answerHeldPay (the player is back in the game before it).
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;

import com.android.huawei.pay.util.HuaweiPayUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class MobileSecurePayHelper implements IHuaweiPay {

	private static boolean paid;
	private static String publicKey;
	private static String amount;
	private static boolean hold;
	private static Runnable held;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The application's public key (Base64 X.509), as the developer registered it. */
	public static void setPublicKey(String key) {
		publicKey = key;
	}

	public static void holdNextPay() {
		hold = true;
	}

	public static void answerHeldPay() {
		held.run();
	}

	public static String amount() {
		return amount;
	}

	@Override
	public void startPay(final Activity activity, final Map<String, Object> params, final IPayHandler handler) {
		if (hold) {
			hold = false;
			held = new Runnable() {
				@Override
				public void run() {
					startPay(activity, params, handler);
				}
			};
			return;
		}
		Map<String, String> signed = new HashMap<String, String>();
		for (String key : new String[] { "userID", "applicationID", "amount", "productName", "productDesc",
				"requestId" }) {
			signed.put(key, (String) params.get(key));
		}
		amount = signed.get("amount");
		Map<String, String> resp = new HashMap<String, String>();
		resp.put("returnCode", verify(HuaweiPayUtil.getSignData(signed), (String) params.get("sign")) ? "0" : "-1");
		resp.put("errMsg", paid ? "success" : "fail");
		handler.onFinish(resp);
	}

	private static boolean verify(String content, String sign) {
		try {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			s.update(content.getBytes(StandardCharsets.UTF_8));
			return s.verify(Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
