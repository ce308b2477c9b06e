/*
 * Parses the pay result text once, in the constructor, into read-only fields. A missing key gives
 * an empty string, or a result code of 0. Text that is not JSON leaves the strings null and the
 * code 0, and only logs an error.
 */
package cn.welleno.sdk.multisdk.HTC;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * The Jolo pay result (pay_resp_order): {"joloorderid","real_amount" (fen),"result_code","result_msg"}.
 */
public class ResultOrder {
	private String joloOrderID;
	private String realAmount;
	private int resultCode;
	private String resultMsg;

	public ResultOrder(String order) {
		try {
			JSONObject json = new JSONObject(order);
			joloOrderID = json.optString("joloorderid");
			realAmount = json.optString("real_amount");
			resultCode = json.optInt("result_code");
			resultMsg = json.optString("result_msg");
		} catch (JSONException e) {
			Utils.showLog(Utils.ERROE, HTCGame.TAG, "ResultOrder:" + e);
		}
	}

	public String getJoloOrderID() {
		return joloOrderID;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
