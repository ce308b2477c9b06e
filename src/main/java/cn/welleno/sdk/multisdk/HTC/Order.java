/*
 * A plain holder filled through setters, one per field of the pay order, whose only output is
 * toJsonOrder. Setter names and JSON keys differ (gameOrderid becomes game_order_id, usercode
 * becomes user_code), so a new field needs both a setter and a put.
 */
package cn.welleno.sdk.multisdk.HTC;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * The Jolo pay order; toJsonOrder gives the text that RsaSign signs and JoloSDK.startPay takes. Amount is in fen.
 */
public class Order {
	private String amount;
	private String gameCode;
	private String gameName;
	private String gameOrderid;
	private String notifyUrl;
	private String productDes;
	private String productID;
	private String productName;
	private String session;
	private String usercode;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameOrderid(String gameOrderid) {
		this.gameOrderid = gameOrderid;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setProductDes(String productDes) {
		this.productDes = productDes;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String toJsonOrder() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a field that was never set is missing
			// from the text rather than written as null.
			json.put("amount", amount);
			json.put("game_code", gameCode);
			json.put("game_name", gameName);
			json.put("game_order_id", gameOrderid);
			json.put("notify_url", notifyUrl);
			json.put("product_des", productDes);
			json.put("product_id", productID);
			json.put("product_name", productName);
			json.put("session", session);
			json.put("user_code", usercode);
		} catch (JSONException e) {
			// Any failure is logged, and the fields put so far are still returned.
			Utils.showLog(Utils.ERROE, HTCGame.TAG, "toJsonOrder:" + e);
		}
		return json.toString();
	}
}
