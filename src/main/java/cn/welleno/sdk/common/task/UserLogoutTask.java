/*
 * Signs a logout report that carries only the role's user id and zone, and posts it through
 * BaseTask.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONObject;

import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;

/**
 * 通知Go服务器用户退出；服务器有返回即 onFinish，无响应 onFail(-101)
 */
public class UserLogoutTask extends BaseTask {

	public static UserLogoutTask newInstance() {
		return new UserLogoutTask();
	}

	public void doRequest(Context context, ConfigInfo configInfo, UserInfo userInfo,
			final UserLogoutListener listener) {
		UserInfoBean bean = new UserInfoBean(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo.getUsesdk()));
		bean.setUserId(userInfo.getUserId());
		// The zone id travels as a string; for example, 2 becomes "2".
		bean.setZoneId(String.valueOf(userInfo.getZoneId()));
		bean.MD5("Logout", configInfo.getGoAppKey());
		post(context, GO_URL + "?c=IGoUser&m=ILogout", bean.toJsonStr(), new Answer() {

			@Override
			public void onAnswer(int code, String msg, JSONObject json) {
				// Every parsed reply lands here whatever its code, including codes other than 1.
				// Only -101, -500 and -102 from BaseTask reach onFail.
				listener.onFinish(code, msg);
			}

			@Override
			public void onFail(int code, String msg) {
				listener.onFail(code, msg);
			}
		});
	}
}
