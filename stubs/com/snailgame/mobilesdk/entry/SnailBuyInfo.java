/* Stand-in for the Snail mobile SDK: what is bought. */
package com.snailgame.mobilesdk.entry;

public class SnailBuyInfo {
	private String serial, productId, productName, payDescription;
	private int productPrice;

	public void setSerial(String serial) { this.serial = serial; }
	public void setProductId(String productId) { this.productId = productId; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setProductPrice(int productPrice) { this.productPrice = productPrice; }
	public void setPayDescription(String payDescription) { this.payDescription = payDescription; }
}
