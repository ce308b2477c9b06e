/* Stand-in for the OPPO game-centre SDK: what is bought (order, attach, amount in fen). */
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
	private final String order, attach;
	private final int amount;
	private String productDesc, productName, callbackUrl;

	public PayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public int getAmount() { return amount; }
	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
}
