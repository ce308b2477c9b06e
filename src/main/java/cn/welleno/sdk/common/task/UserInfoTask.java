/*
 * Posts a prepared login body and, on code 1, parses the reply into SdkUserInfo; other codes and
 * transport failures go to onGotFail.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONObject;

import cn.welleno.sdk.common.SdkUserInfo;

/**
 * 用渠道的用户信息向Go服务器换取Go用户
 */
public class UserInfoTask extends BaseTask {

	public static UserInfoTask newInstance() {
		return new UserInfoTask();
	}

	public void doRequest(Context context, String url, final String json, final UserInfoListener listener) {
		post(context, url, json, new Answer() {

			@Override
			public void onAnswer(int code, String msg, JSONObject answer) {
				if (code == 1) {
					// Passes the original request text along so that parse can copy its
					// channel_id.
					listener.onGotUserInfo(SdkUserInfo.parse(answer, json));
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
