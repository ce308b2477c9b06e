/* Stand-in for the Zhuoyi (zhuoyou) SDK: the answer of a login check ("0" = valid). */
package com.zhuoyou.pay.sdk.listener;

public interface IZYLoginCheckListener {
	void checkResult(String status, String msg);
}
