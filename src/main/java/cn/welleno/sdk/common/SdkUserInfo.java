/*
 * Carries a channel login to the Go server and the Go user that the server answers with.
 * GotUserInfoTask fills in sessionId, uin and phoneMd5Code and signs the request. UserInfoTask
 * then calls parse on a code-1 reply. Only the channel id carries over from the request into the
 * parsed object; appid, usesdk, action, time and sign stay null there.
 */
package cn.welleno.sdk.common;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道用户信息：请求时带渠道的 uin/sessionId，Go服务器返回 Go 用户
 */
public class SdkUserInfo extends SdkBaseInfo {

	private String userId;// 渠道用户id
	private String goUserId;
	private String goUserAccount;
	private String loginTime;
	private String token;
	private String sessionId;
	private String uin;
	private String nickName;
	private String phoneMd5Code;

	public SdkUserInfo() {
	}

	public SdkUserInfo(String goAppId, String channelId, String usesdk) {
		super(goAppId, channelId, usesdk);
	}

	/** 解析Go服务器返回的用户信息；渠道id取自请求(request) */
	public static SdkUserInfo parse(JSONObject json, String request) {
		// The channel id comes from the request body that was sent; optString with a null fallback
		// keeps it null when the key is absent.
		SdkUserInfo info;
		try {
			info = new SdkUserInfo(null, new JSONObject(request).optString("channel_id", null), null);
		} catch (JSONException e) {
			// A request that is not valid JSON gives an object with all base fields null, instead
			// of making the parse fail.
			info = new SdkUserInfo();
		}
		// Because of the null fallback, a missing reply key becomes null rather than an empty
		// string. uin, nickName and phoneMd5Code are never read back from the reply.
		info.userId = json.optString("userId", null);
		info.goUserId = json.optString("goUserId", null);
		info.goUserAccount = json.optString("goUserAccount", null);
		info.loginTime = json.optString("loginTime", null);
		info.token = json.optString("token", null);
		info.sessionId = json.optString("sessionId", null);
		return info;
	}

	/**
	 * True only when the server returned a non-empty goUserId; both null and "" count as invalid.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(goUserId);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("userId", userId);
			json.put("goUserId", goUserId);
			json.put("goUserAccount", goUserAccount);
			json.put("loginTime", loginTime);
			json.put("token", token);
			json.put("sessionId", sessionId);
			json.put("uin", uin);
			json.put("nickName", nickName);
			json.put("phoneMd5Code", phoneMd5Code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGoUserId() {
		return goUserId;
	}

	public void setGoUserId(String goUserId) {
		this.goUserId = goUserId;
	}

	public String getGoUserAccount() {
		return goUserAccount;
	}

	public void setGoUserAccount(String goUserAccount) {
		this.goUserAccount = goUserAccount;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneMd5Code(String phoneMd5Code) {
		this.phoneMd5Code = phoneMd5Code;
	}
}
