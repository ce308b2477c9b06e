/*
 * Posts a prepared body to the given url through BaseTask.
 */
package cn.welleno.sdk.gosdk.task;

import android.content.Context;

import org.json.JSONObject;

import cn.welleno.sdk.common.task.BaseTask;

/**
 * 激活与角色数据上报：服务器返回的 code/msg 交给 onGameActivation
 */
public class GoSDKTask extends BaseTask {

	public static GoSDKTask newInstance() {
		return new GoSDKTask();
	}

	public void doRequest(Context context, String url, String json, final GoSDKListener listener) {
		post(context, url, json, new Answer() {

			@Override
			public void onAnswer(int code, String msg, JSONObject json) {
				// Any parsed reply goes here without its code being checked, so the listener
				// decides what codes other than 1 mean.
				listener.onGameActivation(code, msg);
			}

			@Override
			public void onFail(int code, String msg) {
				listener.onGotFail(code, msg);
			}
		});
	}
}
