/*
 * Stand-in for the Go platform's server (interface_v2.php on every host the code names: i.sdkhost.example,
 * api.example, api.gamesdk.example, api.sdkvendor.example, sdk-api.example, pay-callback.example).
 * It does the work from each request and keeps all of it in memory.
 *
 * Wire format: POST /interface_v2.php?c=<C>&m=<M>, body a JSON object. Every Go request carries the signed base
 * fields of cn.welleno.sdk.common.SdkBaseInfo: appid, channel_id, usesdk, action, time,
 * sign = md5hex(appid + channel_id + usesdk + action + time + appKey) (a missing field counts as "null").
 * Every answer is a JSON object {"code":…, "msg":…, …}: code 1 = ok; 2 = unknown app or bad sign (any request);
 * 3 = a field the request needs is missing / unknown order; 4 = unknown c/m; 5 = wrong password.
 * The registered app is the one of src/main/assets/AppInfo.properties: Custom_Appid 10001 with its Custom_Appkey.
 *
 * c=IGoGame    m=IGameActivation  base (action "Login")                  → {code}
 * c=IGoGame    m=ISaveGameInfo    base + userId,nickName,game_grade,zoneId,zoneName (+device fields) → {code}
 * c=IGoGame    m=IGameCenter      same body as ISaveGameInfo (the role report) → {code, isshow:1, isShowNotice:1,
 *                                 noticeUrl, noticeTitle, userCenterUrl}
 * c=IOtherGame m=IGameActivation  base + uin (channel uid), sessionId (channel token), nickName, phoneMd5Code;
 *                                 the channel user is uin, or sessionId when uin is empty (both empty → 3)
 *                                 → USER = {code, userId (channel user), goUserId, goUserAccount, loginTime,
 *                                 token, sessionId}; the same channel user (usesdk + user) always gets the same
 *                                 goUserId/goUserAccount
 * c=IGoUser    m=IUserLogin       base + account, password: an unknown account is registered, a known one must
 *                                 give its password (else 5) → USER (userId = goUserId)
 * c=IGoUser    m=ILogout          base + userId, zoneId → {code} (recorded)
 * c=IGoOrder   m=IGetOrderNumber  base + userId, order_sign → {code, orderNumber}
 * c=IGoOrder   m=IPayOrder        base + orderNumber → code 1 "paid" when setPaid(true) was called (the order is
 *                                 marked paid), else code 0 "not paid"; unknown order → 3
 * c=IOtherOrder m=ICallbackOrder<n> (channel pay callback, unsigned) {UserOrder, price} → {ret:"0"} and the order
 *                                 is marked paid; unknown order → {ret:"1"}
 * /go/notice.html, /go/user.html: the notice and user-centre pages that IGameCenter names.
 * interface_v2.php answers over https only: a plain-http request gets 403 and no answer.
 * Client side: cn.welleno.sdk.common.task.BaseTask.GO_URL is "https://i.sdkhost.example/interface_v2.php";
 * UserInfoTask turns a USER answer into an SdkUserInfo; GoSDKTask hands any {code, msg} to onGameActivation.
 */
package standin.server;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public final class GoServer {

	private static final String APP_ID = "10001";
	private static final String APP_KEY = "5fe907411d253266643721ad71e7a20a";
	private static final String PAGES = "http://i.sdkhost.example/go/";

	private static boolean started;
	private static boolean paid;
	private static int failNext;
	private static int nextUserId = 100001;
	private static int nextOrder = 1;
	private static final Map<String, String[]> users = new HashMap<String, String[]>(); // key → {goUserId, account, password}
	private static final Map<String, Boolean> orders = new HashMap<String, Boolean>();
	private static final List<String> logouts = new ArrayList<String>();
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();
	private static final Map<String, JSONObject> lastRequests = new HashMap<String, JSONObject>();

	private GoServer() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		StandInHosts.handle("/interface_v2.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Together with StandInHosts this means interface_v2.php answers only when
				// standin.keystore is set, since otherwise no HTTPS listener exists.
				if (!(ex instanceof HttpsExchange)) {
					StandInHosts.reply(ex, 403, "https only");
					return;
				}
				Map<String, String> q = StandInHosts.params(ex.getRequestURI().getRawQuery());
				String body = StandInHosts.body(ex);
				String answer;
				synchronized (GoServer.class) {
					String m = q.get("m");
					counts.put(q.get("c") + "." + m, count(q.get("c") + "." + m) + 1);
					// The hook counts down per request of any c/m: failNext(2) leaves the next two
					// requests unanswered with 503 and answers the third normally.
					if (failNext > 0) {
						failNext--;
						answer = null;
					} else {
						answer = answer(q.get("c"), m, body);
					}
				}
				if (answer == null) {
					StandInHosts.reply(ex, 503, "busy");
				} else {
					StandInHosts.reply(ex, answer);
				}
			}
		});
		StandInHosts.handle("/go/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Unlike a real notice or user-centre page, this one is just the request path in
				// HTML. getPath() leaves out the query, so the appid or userId that IGameCenter
				// adds does not appear.
				byte[] page = ("<html><body>" + ex.getRequestURI().getPath() + "</body></html>").getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, page.length);
				OutputStream out = ex.getResponseBody();
				out.write(page);
				out.close();
			}
		});
	}

	/** Test hook: IPayOrder answers paid (true) or not paid (false, the default). */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Test hook: the next n requests get no answer (HTTP 503), so the client's HttpTask gives up with null. */
	public static synchronized void failNext(int n) {
		failNext = n;
	}

	/** How many requests for "c.m" (e.g. "IGoUser.ILogout") arrived, answered or not. */
	public static synchronized int count(String cm) {
		Integer n = counts.get(cm);
		return n == null ? 0 : n;
	}

	/** The body of the last request for "c.m" (e.g. "IOtherGame.IGameActivation"), or null. */
	public static synchronized JSONObject lastRequest(String cm) {
		return lastRequests.get(cm);
	}

	/** The user ids whose logout was recorded, oldest first. */
	public static synchronized List<String> logouts() {
		return new ArrayList<String>(logouts);
	}

	private static String answer(String c, String m, String body) {
		Object parsed = JSONValue.parse(body);
		JSONObject req = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
		lastRequests.put(c + "." + m, req);
		String key = c + "." + (m != null && m.startsWith("ICallbackOrder") ? "ICallbackOrder" : m);
		if ("IOtherOrder.ICallbackOrder".equals(key)) {
			String order = str(req, "UserOrder");
			JSONObject a = new JSONObject();
			a.put("ret", orders.containsKey(order) ? "0" : "1");
			if (orders.containsKey(order)) {
				orders.put(order, true);
			}
			return a.toJSONString();
		}
		String sign = md5(str(req, "appid") + str(req, "channel_id") + str(req, "usesdk") + str(req, "action")
				+ str(req, "time") + APP_KEY);
		if (!APP_ID.equals(str(req, "appid")) || !sign.equals(str(req, "sign"))) {
			return reply(2, "app not authorised or bad sign");
		}
		if ("IGoGame.IGameActivation".equals(key)) {
			return reply(1, "activated");
		} else if ("IGoGame.ISaveGameInfo".equals(key) || "IGoGame.IGameCenter".equals(key)) {
			JSONObject a = ok();
			if ("IGoGame.IGameCenter".equals(key)) {
				a.put("isshow", 1);
				a.put("isShowNotice", 1);
				a.put("noticeUrl", PAGES + "notice.html?appid=" + APP_ID);
				a.put("noticeTitle", "公告");
				a.put("userCenterUrl", PAGES + "user.html?userId=" + str(req, "userId"));
			}
			return a.toJSONString();
		} else if ("IOtherGame.IGameActivation".equals(key)) {
			String channelUser = empty(str(req, "uin")) ? str(req, "sessionId") : str(req, "uin");
			if (empty(channelUser)) {
				return reply(3, "no channel user");
			}
			String[] user = user("channel:" + str(req, "usesdk") + ":" + channelUser, null);
			return userAnswer(channelUser, user, str(req, "sessionId"));
		} else if ("IGoUser.IUserLogin".equals(key)) {
			String account = str(req, "account");
			String password = str(req, "password");
			if (empty(account) || empty(password)) {
				return reply(3, "account and password needed");
			}
			String[] user = user("account:" + account, account);
			if (user[2] == null) {
				user[2] = password;
			} else if (!user[2].equals(password)) {
				return reply(5, "wrong password");
			}
			return userAnswer(user[0], user, UUID.randomUUID().toString());
		} else if ("IGoUser.ILogout".equals(key)) {
			logouts.add(str(req, "userId"));
			return reply(1, "logged out");
		} else if ("IGoOrder.IGetOrderNumber".equals(key)) {
			if (empty(str(req, "userId"))) {
				return reply(3, "userId needed");
			}
			// The order number is the app id, the current milliseconds and a counter, so two
			// orders within one millisecond still differ.
			String order = APP_ID + System.currentTimeMillis() + (nextOrder++);
			orders.put(order, false);
			JSONObject a = ok();
			a.put("orderNumber", order);
			return a.toJSONString();
		} else if ("IGoOrder.IPayOrder".equals(key)) {
			String order = str(req, "orderNumber");
			if (!orders.containsKey(order)) {
				return reply(3, "unknown order");
			}
			if (paid) {
				orders.put(order, true);
			}
			return orders.get(order) ? reply(1, "paid") : reply(0, "not paid");
		}
		return reply(4, "unknown method " + c + "/" + m);
	}

	/** The Go user under key, made at its first use: {goUserId, account, password}. */
	private static String[] user(String key, String account) {
		String[] user = users.get(key);
		if (user == null) {
			String id = String.valueOf(nextUserId++);
			user = new String[] { id, account != null ? account : "go" + id, null };
			users.put(key, user);
		}
		return user;
	}

	private static String userAnswer(String userId, String[] user, String sessionId) {
		JSONObject a = ok();
		a.put("userId", userId);
		a.put("goUserId", user[0]);
		a.put("goUserAccount", user[1]);
		a.put("loginTime", String.valueOf(System.currentTimeMillis() / 1000));
		a.put("token", UUID.randomUUID().toString().replace("-", ""));
		a.put("sessionId", sessionId);
		return a.toJSONString();
	}

	private static JSONObject ok() {
		JSONObject a = new JSONObject();
		a.put("code", 1);
		a.put("msg", "ok");
		return a;
	}

	private static String reply(int code, String msg) {
		JSONObject a = new JSONObject();
		a.put("code", code);
		a.put("msg", msg);
		return a.toJSONString();
	}

	private static String str(JSONObject req, String name) {
		Object v = req.get(name);
		return v == null ? null : v.toString();
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
