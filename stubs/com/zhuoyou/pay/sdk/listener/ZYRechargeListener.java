/* Stand-in for the Zhuoyi (zhuoyou) SDK: the end of a payment. */
package com.zhuoyou.pay.sdk.listener;

import com.zhuoyou.pay.sdk.entity.PayParams;

public interface ZYRechargeListener {
	void fail(PayParams params, String tip);

	void success(PayParams params, String username);
}
