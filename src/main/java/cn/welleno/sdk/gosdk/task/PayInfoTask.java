/*
 * Posts a prepared order request through BaseTask and maps the reply to a PayInfoListener.
 */
package cn.welleno.sdk.gosdk.task;

import android.content.Context;

import org.json.JSONObject;

import cn.welleno.sdk.common.task.BaseTask;

/**
 * 申请订单号：code 1 时返回 orderNumber
 */
public class PayInfoTask extends BaseTask {

	public static PayInfoTask newInstance() {
		return new PayInfoTask();
	}

	public void doRequest(Context context, String url, String json, final PayInfoListener listener) {
		post(context, url, json, new Answer() {

			@Override
			public void onAnswer(int code, String msg, JSONObject json) {
				if (code == 1) {
					// With code 1 but no orderNumber key, the listener still gets
					// onGotOrderNumber, with null.
					listener.onGotOrderNumber(json.optString("orderNumber", null));
				} else {
					listener.onGotFail(code, msg);
				}
			}

			@Override
			public void onFail(int code, String msg) {
				listener.onGotFail(code, msg);
			}
		});
	}
}
