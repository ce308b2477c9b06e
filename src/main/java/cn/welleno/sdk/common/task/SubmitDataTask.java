/*
 * Reports the current role to the Go server. On code 1 it parses the whole reply into
 * GameCenterInfo for the listener. Every other code, and the transport failures -101, -500 and
 * -102 from BaseTask, go to onGotFail.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONObject;

import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;

/**
 * 上报角色信息，Go服务器返回游戏中心信息（悬浮按钮、公告）
 */
public class SubmitDataTask extends BaseTask {

	/** 最近一次上报的区服id */
	public static int myzoneId;

	public static SubmitDataTask newInstance() {
		return new SubmitDataTask();
	}

	public void doRequest(Context context, UserInfo userInfo, ConfigInfo configInfo,
			final SubmitDataListener listener) {
		// Recorded before the request is sent, so it holds the zone of the last attempted report
		// even when that request fails.
		myzoneId = userInfo.getZoneId();
		UserInfoBean bean = new UserInfoBean(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo.getUsesdk()));
		bean.setUserId(userInfo.getUserId());
		bean.setNickName(userInfo.getNickName());
		// Int fields travel as strings; for example, level 35 and zone 2 are sent as "35" and "2".
		bean.setGame_grade(String.valueOf(userInfo.getGame_grade()));
		bean.setZoneId(String.valueOf(userInfo.getZoneId()));
		bean.setZoneName(userInfo.getZoneName());
		bean.MD5("GameCenter", configInfo.getGoAppKey());
		post(context, GO_URL + "?c=IGoGame&m=IGameCenter", bean.toJsonStr(), new Answer() {

			@Override
			public void onAnswer(int code, String msg, JSONObject json) {
				if (code == 1) {
					listener.onSubmitFinish(GameCenterInfo.parse(json));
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
