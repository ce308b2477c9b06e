/*
 * Shared request code for Go server calls. Subclasses build a signed JSON body and call post with
 * an Answer that maps the outcome to their own listener. The httpTask field is the one piece of
 * shared state, and it tracks the request that doCancel would stop.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * Go服务器请求的公共部分：每次请求新建一个 HttpTask（AsyncTask 只能执行一次），取消只取消当前请求。
 * 无响应 -101，服务器错误(500) -500，返回无法解析 -102；其余交给 onAnswer，code/msg 取自返回的 JSON。
 */
public abstract class BaseTask {

	public static final String GO_URL = "https://i.sdkhost.example/interface_v2.php";
	protected static final String TAG = "GameSDK_Task";
	/**
	 * A callback clears this only if it still points to that callback's own task, so a late reply
	 * from an older request cannot clear a newer one.
	 */
	private HttpTask httpTask;

	protected interface Answer {
		void onAnswer(int code, String msg, JSONObject json);

		void onFail(int code, String msg);
	}

	protected void post(Context context, String url, String json, final Answer answer) {
		final HttpTask task = new HttpTask(context);
		httpTask = task;
		task.doPost(url, json, new HttpListener() {

			@Override
			public void onResponse(String result) {
				if (httpTask == task) {
					httpTask = null;
				}
				if (result == null) {
					answer.onFail(-101, "网络异常，服务器无响应");
					return;
				}
				if ("500".equals(result)) {
					answer.onFail(-500, "服务器异常");
					return;
				}
				JSONObject reply;
				try {
					reply = new JSONObject(result);
				} catch (JSONException e) {
					Utils.showLog(Utils.ERROE, TAG, "bad answer:" + result);
					answer.onFail(-102, "数据解析异常");
					return;
				}
				// A reply without a code is treated as -102, and msg defaults to "" when it is
				// absent. For example, {"code":1,"msg":"ok"} arrives as onAnswer(1, "ok", reply).
				answer.onAnswer(reply.optInt("code", -102), reply.optString("msg"), reply);
			}

			@Override
			public void onCancelled() {
				if (httpTask == task) {
					httpTask = null;
				}
			}
		});
	}

	public void doCancel() {
		if (httpTask != null) {
			httpTask.cancel(true);
			httpTask = null;
		}
	}

	/**
	 * Same as doCancel; GotPayOrderTask reaches PayInfoTask through this name.
	 */
	public void doCanel() {
		doCancel();
	}
}
