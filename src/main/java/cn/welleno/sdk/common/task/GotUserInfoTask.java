/*
 * Signs a channel login and sends it through one reused UserInfoTask: the token goes as sessionId,
 * the uid as uin, plus a phone code from Utils. The listener gets the parsed SdkUserInfo on code
 * 1, or a failure code otherwise.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 渠道登录后，用渠道的 token(sessionId) 与 uid(uin) 向Go服务器换取Go用户
 */
public class GotUserInfoTask {

	private UserInfoTask userInfoTask;

	public static GotUserInfoTask newInstance() {
		return new GotUserInfoTask();
	}

	public void doRequest(Context context, ConfigInfo configInfo, String token, String uid,
			UserInfoListener listener) {
		SdkUserInfo info = new SdkUserInfo(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo.getUsesdk()));
		info.setSessionId(token);
		info.setUin(uid);
		info.setPhoneMd5Code(Utils.getPhoneCode(context));
		// Called after every field is set, because it stamps the action, time and sign that
		// toJsonStr then writes into the body.
		info.MD5("LogoutOther", configInfo.getGoAppKey());
		if (userInfoTask == null) {
			userInfoTask = UserInfoTask.newInstance();
		}
		userInfoTask.doRequest(context, BaseTask.GO_URL + "?c=IOtherGame&m=IGameActivation",
				info.toJsonStr(), listener);
	}

	public void doCancel() {
		if (userInfoTask != null) {
			userInfoTask.doCancel();
		}
	}
}
