/* Stand-in for the CCPay (lion) SDK: the pay callback. */
package com.lion.ccpay.pay;

import com.lion.ccpay.pay.vo.PayResult;

public interface PayListener {
	void onComplete(PayResult result);
}
