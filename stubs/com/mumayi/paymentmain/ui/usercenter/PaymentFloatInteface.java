/* Stand-in for the Mumayi payment SDK: the float menu (not drawn). */
package com.mumayi.paymentmain.ui.usercenter;

public interface PaymentFloatInteface {
	void show();
}
