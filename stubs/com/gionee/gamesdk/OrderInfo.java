/* Stand-in for the Gionee (Amigo) game SDK: the created order handed to GamePayer.pay. */
package com.gionee.gamesdk;

public class OrderInfo {
	String apiKey;
	String outOrderNo;
	String submitTime;

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setOutOrderNo(String outOrderNo) {
		this.outOrderNo = outOrderNo;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	@Override
	public String toString() {
		return "OrderInfo(apiKey=" + apiKey + ",outOrderNo=" + outOrderNo + ",submitTime=" + submitTime + ")";
	}
}
