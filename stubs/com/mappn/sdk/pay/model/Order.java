/* Stand-in for the Gfan SDK: an order (name, description, price in tenths of a yuan, order number). */
package com.mappn.sdk.pay.model;

public class Order {

	private final String orderId;
	private final int price;

	public Order(String name, String desc, int price, String orderId) {
		this.orderId = orderId;
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public String getOrderID() {
		return orderId;
	}
}
