/*
 * An Activity that reads the listener, ConfigInfo and PayInfo from MySession in onCreate, shows
 * the product and amount, and at once asks GotPayOrderTask for an order number. When one arrives,
 * the pay button is enabled and 2001 is reported with the order; a null order or a failure reports
 * 2005 and closes the screen. Pressing pay posts a signed request for that order to the Go server:
 * code 1 reports 2000, and anything else reports 2004. Back or Cancel stops both tasks and reports
 * 2003.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkBaseInfo;
import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.common.task.BaseTask;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * Go平台支付：显示商品，申请订单号(2001)，支付按钮向Go服务器支付该订单(IPayOrder)：已支付2000，未支付2004，返回2003
 */
public class PayView extends Activity {

	private static final String TAG = "GoGameSDK";
	private ResultListener listener;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private GotPayOrderTask orderTask;
	private HttpTask payTask;
	/**
	 * Set only by a non-null order reply; pay sends it, and the pay button stays disabled until it
	 * is set.
	 */
	private String orderNumber;
	private TextView orderText;
	private Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listener = (ResultListener) MySession.getSession().get("Listener");
		configInfo = (ConfigInfo) MySession.getSession().get("ConfigBean");
		payInfo = (PayInfo) MySession.getSession().get("PayInfo");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(60, 60, 60, 60);
		addText(layout, "支付", 22);
		addText(layout, "商品：" + payInfo.getProductName(), 18);
		// The description line is shown only when PayInfo has one.
		if (payInfo.getProductMsg() != null) {
			addText(layout, payInfo.getProductMsg(), 16);
		}
		addText(layout, "金额：" + payInfo.getAmount() + " 元", 18);
		orderText = addText(layout, "正在获取订单…", 14);
		payButton = new Button(this);
		payButton.setText("支付");
		payButton.setEnabled(false);
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
		layout.addView(payButton);
		Button cancelButton = new Button(this);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		layout.addView(cancelButton);
		setContentView(layout);

		orderTask = GotPayOrderTask.newInstance();
		orderTask.doRequest(this, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String order) {
				if (order == null) {
					// A null order takes the failure path, which reports 2005 and closes the
					// screen.
					onGotFail(2005, "订单号为空");
					return;
				}
				orderNumber = order;
				orderText.setText("订单号：" + order);
				payButton.setEnabled(true);
				Bundle bundle = new Bundle();
				bundle.putInt("Key", 2001);
				bundle.putString("UserOrder", order);
				listener.onSuccess(bundle);
			}

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showLog(Utils.ERROE, TAG, "get order fail!code=" + code + ",msg=" + msg);
				// The caller always gets 2005 whatever code the task gave; the real code and
				// message go only to the error log.
				listener.onFailture(2005, "支付异常");
				finish();
			}
		});
	}

	private TextView addText(LinearLayout layout, String text, int size) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		view.setTextSize(size);
		layout.addView(view);
		return view;
	}

	private void pay() {
		SdkBaseInfo info = new SdkBaseInfo(configInfo.getGoAppid(), configInfo.getChannelId(),
				String.valueOf(configInfo.getUsesdk()));
		info.MD5("PayOrder", configInfo.getGoAppKey());
		JSONObject json = info.toJson();
		try {
			json.put("orderNumber", orderNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Disabled so the same order cannot be sent twice; it stays off because the screen
		// finishes on every answer.
		payButton.setEnabled(false);
		payTask = new HttpTask(this);
		payTask.doPost(BaseTask.GO_URL + "?c=IGoOrder&m=IPayOrder", json.toString(), new HttpListener() {

			@Override
			public void onResponse(String result) {
				payTask = null;
				// -101 stays when the answer is not JSON, and -102 is used when it has no code;
				// both differ from 1, so both report 2004.
				int code = -101;
				try {
					code = new JSONObject(result).optInt("code", -102);
				} catch (Exception e) {
					Utils.showLog(Utils.ERROE, TAG, "pay answer:" + result);
				}
				if (code == 1) {
					Bundle bundle = new Bundle();
					bundle.putInt("Key", 2000);
					bundle.putString("UserOrder", orderNumber);
					listener.onSuccess(bundle);
				} else {
					listener.onFailture(2004, "支付未完成");
				}
				finish();
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The order request is cancelled too, in case Back comes before the order number has
		// arrived.
		orderTask.doCanel();
		if (payTask != null) {
			payTask.cancel(true);
			payTask = null;
		}
		listener.onFailture(2003, "用户未完成支付操作");
		finish();
	}
}
