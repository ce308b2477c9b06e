/* Stand-in for the Appchina (yyh) SDK: what the game asks to be paid. */
package com.yyh.sdk;

public class PayParam {
	final int price;

	public PayParam(int waresId, int price, int quantity, String cpOrderId) {
		this.price = price;
	}
}
