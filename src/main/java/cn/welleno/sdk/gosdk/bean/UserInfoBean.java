/*
 * Role report body shared by SubmitDataTask and UserLogoutTask: the signed base fields plus the
 * role id, nickname, level, zone id and zone name, all as strings.
 */
package cn.welleno.sdk.gosdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.common.SdkBaseInfo;

/**
 * 上报的玩家角色信息
 */
public class UserInfoBean extends SdkBaseInfo {

	private String userId;
	private String nickName;
	private String game_grade;
	private String zoneId;
	private String zoneName;

	public UserInfoBean(String goAppId, String channelId, String usesdk) {
		super(goAppId, channelId, usesdk);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setGame_grade(String game_grade) {
		this.game_grade = game_grade;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	@Override
	public JSONObject toJson() {
		// UserLogoutTask sets only userId and zoneId, so the other three role fields are still
		// null when it serialises this object.
		JSONObject json = super.toJson();
		try {
			json.put("userId", userId);
			json.put("nickName", nickName);
			json.put("game_grade", game_grade);
			json.put("zoneId", zoneId);
			json.put("zoneName", zoneName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
