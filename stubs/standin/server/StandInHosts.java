/*
 * Stand-in for the network hosts that the code requests: one HTTP listener on port 80 and one HTTPS
 * listener on port 443 of this machine, which stubs/hosts (jdk.net.hosts.file) names for every host.
 * Each stand-in server registers the paths it answers; a handler that serves several hosts reads the
 * Host header. The HTTPS certificate is the self-signed one that the build makes (system property
 * standin.keystore, also the JVM's trust store).
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StandInHosts {

	private static HttpServer http;
	private static HttpsServer https;

	private StandInHosts() {
	}

	/** Starts both listeners once; later calls do nothing. */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			String store = System.getProperty("standin.keystore");
			// Without this property no HTTPS listener starts and handle() registers paths on port
			// 80 only.
			if (store != null) {
				char[] pass = "changeit".toCharArray();
				KeyStore ks = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream(store)) {
					ks.load(in, pass);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.setExecutor(Executors.newCachedThreadPool());
				https.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in hosts could not start: " + e, e);
		}
	}

	/** Answers requests for path (and below it) on both listeners with handler. */
	public static synchronized void handle(String path, HttpHandler handler) {
		start();
		try {
			// Removing the path first lets a later handle() for the same path replace the earlier
			// handler instead of failing.
			http.removeContext(path);
		} catch (IllegalArgumentException e) {
			// not registered yet
		}
		http.createContext(path, handler);
		if (https != null) {
			try {
				https.removeContext(path);
			} catch (IllegalArgumentException e) {
				// not registered yet
			}
			https.createContext(path, handler);
		}
	}

	/** The request body as UTF-8 text. */
	public static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/** The name=value pairs of a query string or a form body, decoded. */
	public static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.length() == 0) {
			return map;
		}
		try {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) {
					map.put(URLDecoder.decode(pair, "UTF-8"), "");
				} else {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return map;
	}

	/** Sends text with status 200. */
	public static void reply(HttpExchange ex, String text) throws IOException {
		reply(ex, 200, text);
	}

	public static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		// Every reply is labelled JSON, including plain-text ones such as "https only" and "busy".
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
