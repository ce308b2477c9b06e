/*
 * Builds and signs the order-number request for a purchase and sends it through one lazily created
 * PayInfoTask. That task reports the order number, or a failure code, to the PayInfoListener. The
 * same PayInfoTask is reused for later requests, so doCanel stops whichever order request is
 * current.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import cn.welleno.api.PayInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.PayInfoBean;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoTask;

/**
 * 向Go服务器申请订单号
 */
public class GotPayOrderTask {

	private PayInfoTask payInfoTask;

	public static GotPayOrderTask newInstance() {
		return new GotPayOrderTask();
	}

	public void doRequest(Context context, ConfigInfo configInfo, PayInfo payInfo,
			PayInfoListener listener) {
		PayInfoBean bean = new PayInfoBean(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo.getUsesdk()));
		// payInfo.getUserInfo() must be non-null here; paramStr is sent under the key order_sign.
		bean.setUserId(String.valueOf(payInfo.getUserInfo().getUserId()));
		bean.setOrder_sign(payInfo.getParamStr());
		bean.MD5("GetOrder", configInfo.getGoAppKey());
		if (payInfoTask == null) {
			payInfoTask = PayInfoTask.newInstance();
		}
		payInfoTask.doRequest(context, BaseTask.GO_URL + "?c=IGoOrder&m=IGetOrderNumber",
				bean.toJsonStr(), listener);
	}

	public void doCanel() {
		if (payInfoTask != null) {
			payInfoTask.doCanel();
		}
	}
}
