/*
 * Base of every signed request body sent to the Go server: the app, channel and usesdk identity,
 * an action, a timestamp and a sign, plus optional device fields. Subclasses add their own keys by
 * overriding toJson and calling super first. MD5 must be called before toJson or toJsonStr,
 * because it is the only place that sets action, time and sign; without that call those keys hold
 * null.
 */
package cn.welleno.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * 请求Go服务器的基础信息：sign = md5(appid + channel_id + usesdk + action + time + appKey)
 */
public class SdkBaseInfo {

	private String appid;
	private String CHANNEL_ID;
	private String usesdk;
	private String action;
	private String time;
	private String sign;
	private String imei;
	private String imsi;
	private String iccid;
	private String macAddr;
	private String brand;
	private String model;
	private String screen;
	private String os;

	public SdkBaseInfo() {
	}

	public SdkBaseInfo(String goAppId, String channelId, String usesdk) {
		this.appid = goAppId;
		this.CHANNEL_ID = channelId;
		this.usesdk = usesdk;
	}

	/**
	 * Sets the action and the time in Unix seconds, then signs the concatenation of appid,
	 * channel, usesdk, action, time and key, in that order. Example: appid a1, channel c2, usesdk
	 * 3, action Logout, time 100 and key k9 hash the text a1c23Logout100k9. A null field joins the
	 * text as the word null.
	 */
	public String MD5(String action, String goAppKey) {
		this.action = action;
		this.time = String.valueOf(System.currentTimeMillis() / 1000);
		this.sign = md5(appid + CHANNEL_ID + usesdk + action + time + goAppKey);
		return sign;
	}

	/**
	 * Returns the lowercase hex of the MD5 digest of the UTF-8 bytes, two characters per byte and
	 * so 32 characters in all; any exception gives an empty string.
	 */
	public static String md5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("appid", appid);
			json.put("channel_id", CHANNEL_ID);
			json.put("usesdk", usesdk);
			json.put("action", action);
			json.put("time", time);
			json.put("sign", sign);
			json.put("imei", imei);
			json.put("imsi", imsi);
			json.put("iccid", iccid);
			json.put("mac", macAddr);
			json.put("brand", brand);
			json.put("model", model);
			json.put("screen", screen);
			json.put("os", os);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String toJsonStr() {
		return toJson().toString();
	}

	public String getCHANNEL_ID() {
		return CHANNEL_ID;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setOs(String os) {
		this.os = os;
	}
}
