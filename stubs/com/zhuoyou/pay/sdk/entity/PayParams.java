/* Stand-in for the Zhuoyi (zhuoyou) SDK: what the game asks to be paid. */
package com.zhuoyou.pay.sdk.entity;

public class PayParams {
	public void setAmount(int amount) {
	}

	public void setPropsName(String propsName) {
	}

	public void setOrderId(String orderId) {
	}

	public void setExtraParam(String extraParam) {
	}
}
