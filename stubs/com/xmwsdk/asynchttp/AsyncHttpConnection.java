/*
 * Stand-in for the XMW SDK's HTTP client: really sends each request (GET with a query, POST with a form) on a
 * background thread and hands the answer's text, URL and status to the handler on the main looper (text "" and
 * status -1 when the request fails).
 */
package com.xmwsdk.asynchttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.xmwsdk.asynchttp.support.ParamsWrapper;

public class AsyncHttpConnection {
	private static final AsyncHttpConnection CONNECTION = new AsyncHttpConnection();

	public static AsyncHttpConnection getInstance() {
		return CONNECTION;
	}

	public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
		send(url, params.toString(), handler);
	}

	public void get(String url, ParamsWrapper params, StringResponseHandler handler) {
		send(url + (url.contains("?") ? "&" : "?") + params, null, handler);
	}

	public void get(String url, StringResponseHandler handler) {
		send(url, null, handler);
	}

	private void send(final String url, final String form, final StringResponseHandler handler) {
		new Thread() {
			@Override
			public void run() {
				String content = "";
				int status = -1;
				URL target = null;
				try {
					target = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) target.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (form != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; in != null && (n = in.read(buf)) != -1;) {
						bytes.write(buf, 0, n);
					}
					content = new String(bytes.toByteArray(), "UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String text = content;
				final int code = status;
				final URL answered = target;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResponse(text, answered, code);
					}
				});
			}
		}.start();
	}
}
