/*
 * Stand-in for the XMW open platform (open.xmwan.com), state in memory:
 * POST /v2/oauth2/access_token (client_id, client_secret, grant_type=authorization_code, code) issues an access
 * token for the account that the code was given to ("<account>.<n>", each code once); GET /v2/users/me?access_token=
 * answers that account's xmw_open_id; GET /v2/purchases (access_token, app_user_id, amount, app_subject) creates a
 * purchase and answers its serial. Errors answer "error" and "error_description". Apps are added with addApp.
 */
package standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minidev.json.JSONValue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class XmwServer {
	private static final Map<String, String> APPS = new HashMap<String, String>();
	private static final Set<String> USED_CODES = new HashSet<String>();
	private static final Map<String, String> OPEN_IDS = new HashMap<String, String>();
	private static final Map<String, String> TOKENS = new HashMap<String, String>();
	private static final Map<String, Map<String, String>> PURCHASES = new HashMap<String, Map<String, String>>();
	private static boolean started;

	private XmwServer() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		StandInHosts.handle("/v2/oauth2/access_token", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex, "POST".equals(ex.getRequestMethod()) ? token(StandInHosts.params(StandInHosts.body(ex)))
						: error("invalid_request", "POST required"));
			}
		});
		StandInHosts.handle("/v2/users/me", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex, me(StandInHosts.params(ex.getRequestURI().getRawQuery())));
			}
		});
		StandInHosts.handle("/v2/purchases", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex, newPurchase(StandInHosts.params(ex.getRequestURI().getRawQuery())));
			}
		});
	}

	/** The client secret of an app (its client_id). */
	public static synchronized void addApp(String clientId, String clientSecret) {
		APPS.put(clientId, clientSecret);
	}

	private static void answer(HttpExchange ex, Map<String, Object> json) throws IOException {
		StandInHosts.reply(ex, json.containsKey("error") ? 400 : 200, JSONValue.toJSONString(json));
	}

	private static Map<String, Object> error(String error, String description) {
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("error", error);
		json.put("error_description", description);
		return json;
	}

	private static synchronized Map<String, Object> token(Map<String, String> form) {
		String secret = APPS.get(form.get("client_id"));
		if (secret == null || !secret.equals(form.get("client_secret"))) {
			return error("invalid_client", "unknown client or wrong secret");
		}
		String code = form.get("code");
		// No authorize step is needed here: any code in the form "<account>.<n>" with a non-empty
		// account is accepted once. For example "alice.1" gives a token for alice, and "alice.2"
		// gives another token for the same account.
		if (!"authorization_code".equals(form.get("grant_type")) || code == null || code.indexOf('.') < 1
				|| !USED_CODES.add(code)) {
			return error("invalid_grant", "bad or used authorization code");
		}
		String account = code.substring(0, code.lastIndexOf('.'));
		if (!OPEN_IDS.containsKey(account)) {
			// Open ids are numbered by the order in which accounts are first seen, so the first
			// account gets 3700001 and the second 3700002.
			OPEN_IDS.put(account, String.valueOf(3700001 + OPEN_IDS.size()));
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, account);
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("access_token", token);
		return json;
	}

	private static synchronized Map<String, Object> me(Map<String, String> query) {
		String account = TOKENS.get(query.get("access_token"));
		if (account == null) {
			return error("invalid_token", "unknown access token");
		}
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("xmw_open_id", OPEN_IDS.get(account));
		json.put("nickname", account);
		return json;
	}

	private static synchronized Map<String, Object> newPurchase(Map<String, String> query) {
		// Only the token's existence is checked. app_user_id is not compared with the token's
		// account and is kept only in the stored query.
		if (TOKENS.get(query.get("access_token")) == null) {
			return error("invalid_token", "unknown access token");
		}
		String amount = query.get("amount");
		String subject = query.get("app_subject");
		if (amount == null || !amount.matches("[1-9][0-9]*") || subject == null || subject.length() == 0) {
			return error("invalid_request", "amount and app_subject required");
		}
		String serial = "xmw" + (PURCHASES.size() + 1001);
		PURCHASES.put(serial, query);
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("serial", serial);
		json.put("amount", amount);
		json.put("app_subject", subject);
		return json;
	}
}
