/*
 * Sends one blocking POST with 10-second connect and read timeouts and reads the whole answer as
 * UTF-8 text. For status 400 and above it reads the error stream, so a server's error body is
 * returned rather than thrown.
 */
package cn.welleno.sdk.multisdk.vivo;

import cn.welleno.sdk.gosdk.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final static String TAG = "GameSDK_Http";

	/** POSTs body as it is (a JSON text or a form) and returns the answer's text. */
	public static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// The first character picks the type: a body starting with "{" goes as JSON, anything
			// else as a URL-encoded form.
			conn.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8"
					: "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			Utils.showLog(Utils.DEBUG, TAG, "post " + url + " -> " + code);
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// getErrorStream can give null when an error answer has no body; the loop is then
			// skipped and "" is returned.
			while (in != null && (len = in.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
