/*
 * Stand-in for the Gionee (Amigo) game SDK: the pay page is not drawn; pay asks the pay server
 * (https://pay.gionee.com/order/query) for the order's status and answers on the main looper: paid -> onPaySuccess,
 * unpaid -> onPayCancel (the user left the page), anything else -> onPayFail.
 */
package com.gionee.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class GamePayer {

	public abstract class GamePayCallback {
		public abstract void onPayCancel();

		public abstract void onPayFail(String msg);

		public abstract void onPaySuccess();
	}

	public GamePayer(Activity activity) {
	}

	public void pay(final OrderInfo order, final GamePayCallback callback) {
		new Thread() {
			@Override
			public void run() {
				String status;
				try {
					InputStream in = new URL("https://pay.gionee.com/order/query?api_key="
							+ URLEncoder.encode(order.apiKey, "UTF-8") + "&out_order_no="
							+ URLEncoder.encode(order.outOrderNo, "UTF-8")).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					JSONObject answer = (JSONObject) JSONValue.parse(new String(out.toByteArray(), "UTF-8"));
					status = String.valueOf(answer.get("order_status"));
				} catch (Exception e) {
					status = String.valueOf(e);
				}
				final String result = status;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if ("paid".equals(result)) {
							callback.onPaySuccess();
						} else if ("unpaid".equals(result)) {
							callback.onPayCancel();
						} else {
							callback.onPayFail(result);
						}
					}
				});
			}
		}.start();
	}

	public void onDestroy() {
	}
}
