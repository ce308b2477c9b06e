/* Stand-in for the Gfan SDK: an order (name, description, price, order number); only its number is read. */
package com.mappn.sdk.pay.model;

public class Order {

	private final String orderId;

	public Order(String name, String desc, int price, String orderId) {
		this.orderId = orderId;
	}

	public String getOrderID() {
		return orderId;
	}
}
