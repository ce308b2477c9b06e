/*
 * Stand-in for the Gionee (Amigo) pay server, https://pay.gionee.com: /order/create checks the order's SHA1withRSA
 * signature (values joined in the order of their names, "sign" left out) with the public key registered for its
 * api_key and keeps the order; /order/query answers an order's status, "unpaid" unless a test called setPaid(true).
 */
package standin.server;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public final class GioneeServer {
	private static final String OK = "200010000";
	private static final Map<String, PublicKey> KEYS = new ConcurrentHashMap<String, PublicKey>();
	private static final Map<String, String> ORDERS = new ConcurrentHashMap<String, String>();
	private static volatile boolean paid;
	private static boolean started;

	private GioneeServer() {
	}

	public static synchronized void start() {
		if (!started) {
			StandInHosts.handle("/order/create", GioneeServer::create);
			StandInHosts.handle("/order/query", GioneeServer::query);
			started = true;
		}
	}

	/** Registers an app: its api key and the public key (X.509, Base64) of the key it signs orders with. */
	public static void addApp(String apiKey, String publicKey) throws Exception {
		KEYS.put(apiKey, KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static void create(HttpExchange ex) throws java.io.IOException {
		JSONObject answer = new JSONObject();
		try {
			JSONObject order = (JSONObject) JSONValue.parse(StandInHosts.body(ex));
			String apiKey = (String) order.get("api_key");
			PublicKey key = KEYS.get(String.valueOf(apiKey));
			Map<String, Object> fields = new TreeMap<String, Object>(order);
			String sign = (String) fields.remove("sign");
			StringBuilder content = new StringBuilder();
			for (Object value : fields.values()) {
				content.append(value == null ? "" : value);
			}
			boolean valid = false;
			if (key != null && sign != null) {
				Signature verifier = Signature.getInstance("SHA1withRSA");
				verifier.initVerify(key);
				verifier.update(content.toString().getBytes("UTF-8"));
				valid = verifier.verify(Base64.getMimeDecoder().decode(sign));
			}
			if (key == null) {
				answer.put("status", "200010001");
				answer.put("description", "unknown api_key");
			} else if (!valid) {
				answer.put("status", "200010002");
				answer.put("description", "sign error");
			} else {
				// putIfAbsent keeps the status of an order that is created again, so re-sending
				// the same out_order_no does not reset a "paid" order to "unpaid".
				ORDERS.putIfAbsent(apiKey + "/" + order.get("out_order_no"), "unpaid");
				answer.put("status", OK);
				answer.put("api_key", apiKey);
				answer.put("out_order_no", order.get("out_order_no"));
				answer.put("submit_time", order.get("submit_time"));
			}
		} catch (Exception e) {
			answer.put("status", "200010099");
			answer.put("description", String.valueOf(e));
		}
		StandInHosts.reply(ex, answer.toJSONString());
	}

	private static void query(HttpExchange ex) throws java.io.IOException {
		Map<String, String> params = StandInHosts.params(ex.getRequestURI().getRawQuery());
		String id = params.get("api_key") + "/" + params.get("out_order_no");
		// Nothing is ever paid or notified on its own here: an order turns "paid" only when a
		// query arrives after setPaid(true), so a test must query again after setting it.
		if (paid && ORDERS.containsKey(id)) {
			ORDERS.put(id, "paid");
		}
		JSONObject answer = new JSONObject();
		String status = ORDERS.get(id);
		answer.put("status", status == null ? "200010003" : OK);
		answer.put("out_order_no", params.get("out_order_no"));
		answer.put("order_status", status == null ? "no such order" : status);
		StandInHosts.reply(ex, answer.toJSONString());
	}
}
