/*
 * Stand-in for vivo's pay server (pay.vivo.com.cn): POST /vcoin/trade with the signed order form. It checks the
 * form's MD5 signature with the key of the app (addApp) and answers respCode 200 with a vivo order number and an
 * access key for the pay screen; a bad signature or an unknown app gets respCode 400. Orders are kept in memory.
 * refuseNext(): the next trade gets respCode 400 (as when vivo refuses the order).
 */
package standin.server;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.digest.DigestUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class VivoPayServer {
	private static final Map<String, String> KEYS = new ConcurrentHashMap<String, String>();
	private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<String, Map<String, String>>();
	private static final AtomicInteger SEQ = new AtomicInteger(1000);
	private static boolean started;
	private static volatile boolean refuse;

	private VivoPayServer() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		StandInHosts.handle("/vcoin/trade", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				StandInHosts.reply(ex, trade(StandInHosts.params(StandInHosts.body(ex))));
			}
		});
	}

	public static void refuseNext() {
		refuse = true;
	}

	/** The app key that signs appId's requests. */
	public static void addApp(String appId, String appKey) {
		KEYS.put(appId, appKey);
	}

	/** The form of a vivo order (its order number), or null. */
	public static Map<String, String> order(String orderNumber) {
		return ORDERS.get(orderNumber);
	}

	private static String trade(Map<String, String> form) {
		if (refuse) {
			refuse = false;
			return "{\"respCode\":\"400\",\"respMsg\":\"refused\"}";
		}
		String key = form.get("appId") == null ? null : KEYS.get(form.get("appId"));
		if (key == null) {
			return "{\"respCode\":\"400\",\"respMsg\":\"unknown appId\"}";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
			// Empty values are left out of the signed text, so a field sent empty changes nothing.
			// For example {appId=1, a=, b=2} is signed as "appId=1&b=2&" followed by the key.
			if (e.getValue().length() > 0 && !"signature".equals(e.getKey()) && !"signMethod".equals(e.getKey())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		if (!DigestUtils.md5Hex(sb.append(key).toString()).equals(form.get("signature"))) {
			return "{\"respCode\":\"400\",\"respMsg\":\"signature mismatch\"}";
		}
		if (form.get("cpOrderNumber") == null || !String.valueOf(form.get("orderAmount")).matches("[1-9][0-9]*")) {
			return "{\"respCode\":\"400\",\"respMsg\":\"bad order\"}";
		}
		String orderNumber = "vivo" + SEQ.incrementAndGet();
		String accessKey = DigestUtils.md5Hex(orderNumber + key);
		// The order is only stored; nothing here marks it paid or notifies the game.
		ORDERS.put(orderNumber, form);
		return "{\"respCode\":\"200\",\"respMsg\":\"success\",\"orderNumber\":\"" + orderNumber + "\",\"accessKey\":\""
				+ accessKey + "\",\"orderAmount\":\"" + form.get("orderAmount") + "\"}";
	}
}
