/*
 * One static method turns an Order into the JSON text to send. The TreeMap keeps the fields sorted
 * by key, so the text to sign is built in key order whatever order the puts come in. The signature
 * then goes in under sign, which is not part of the signed text.
 */
package cn.welleno.sdk.multisdk.Amigo;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

import android.util.Base64;

import net.minidev.json.JSONObject;

/**
 * Builds the request body of the Gionee order creation: the order's fields as JSON plus "sign", the SHA1withRSA
 * signature (Base64) of the other values joined in the order of their names, made with the secret (PKCS#8) key.
 */
public class PayUtil {

	public static String wrapCreateOrder(Order order, String secretKey, String deliverType)
			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, SignatureException,
			IOException {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("api_key", order.apiKey);
		// toPlainString writes amounts without an exponent, so 1E+1 becomes 10 and the signed text
		// holds plain digits.
		fields.put("deal_price", order.dealPrice.toPlainString());
		fields.put("deliver_type", deliverType);
		fields.put("out_order_no", order.outOrderNo);
		fields.put("player_id", order.playerId);
		fields.put("subject", order.subject);
		// The submit time is written as 14 digits, yyyyMMddHHmmss, in the device's default time
		// zone.
		fields.put("submit_time", new SimpleDateFormat("yyyyMMddHHmmss").format(order.submitTime));
		fields.put("total_fee", order.totalFee.toPlainString());
		if (order.notifyUrl != null) {
			fields.put("notify_url", order.notifyUrl);
		}
		if (order.expireTime != null) {
			fields.put("expire_time", order.expireTime);
		}
		StringBuilder content = new StringBuilder();
		// Values are joined with no keys or separators, in key order: api_key, deal_price,
		// deliver_type, expire_time, notify_url, out_order_no, player_id, subject, submit_time,
		// total_fee; the two optional ones are skipped when absent, and a null value adds nothing.
		for (String value : fields.values()) {
			content.append(value == null ? "" : value);
		}
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(secretKey, Base64.DEFAULT))));
		signer.update(content.toString().getBytes("UTF-8"));
		JSONObject body = new JSONObject(fields);
		body.put("sign", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
		return body.toJSONString();
	}
}
