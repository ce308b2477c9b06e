/* Stand-in for the CCPay (lion) SDK: a payment's result ("0000" = paid). */
package com.lion.ccpay.pay.vo;

public class PayResult {
	public String statusCode;
	public String trade_no;
	public String msg;
}
