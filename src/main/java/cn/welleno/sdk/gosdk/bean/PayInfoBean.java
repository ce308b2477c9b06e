/*
 * Order-number request body: the signed base fields plus userId and order_sign, added to the JSON
 * after the base keys.
 */
package cn.welleno.sdk.gosdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.common.SdkBaseInfo;

/**
 * 申请订单号的请求信息
 */
public class PayInfoBean extends SdkBaseInfo {

	private String userId;
	private String order_sign;

	public PayInfoBean(String goAppId, String channelId, String usesdk) {
		super(goAppId, channelId, usesdk);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrder_sign(String order_sign) {
		this.order_sign = order_sign;
	}

	@Override
	public JSONObject toJson() {
		// Adds the two fields on top of the base JSON; MD5 must be called first so that the base
		// action, time and sign are filled in.
		JSONObject json = super.toJson();
		try {
			json.put("userId", userId);
			json.put("order_sign", order_sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
