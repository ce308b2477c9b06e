/* Stand-in for the Gfan SDK: answer to the check for an unfinished order. */
package com.mappn.sdk.pay;

import com.mappn.sdk.pay.model.Order;

public interface GfanConfirmOrderCallback {

	void onExist(Order order);

	void onNotExist();
}
