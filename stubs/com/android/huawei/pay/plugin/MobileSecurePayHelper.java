/*
 * Stand-in for the Huawei pay plugin: the pay page is not drawn; it answers unpaid (returnCode "0" with errMsg
 * "fail") unless setPaid(true).
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class MobileSecurePayHelper implements IHuaweiPay {

	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	public void startPay(Activity activity, Map<String, Object> params, IPayHandler handler) {
		Map<String, String> resp = new HashMap<String, String>();
		resp.put("returnCode", "0");
		resp.put("errMsg", paid ? "success" : "fail");
		handler.onFinish(resp);
	}
}
