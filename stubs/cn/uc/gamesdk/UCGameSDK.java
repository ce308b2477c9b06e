/*
 * Stand-in for the UC game SDK: init answers 0 on the main looper (the caller marks its state after starting it);
 * login signs in at once and leaves the session id for getSid(); pay answers 0 with an order only after
 * setPaid(true), else -500 (the pay page closed); exitSDK answers -702 (exit). Float button and reports do nothing.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
	private static final UCGameSDK SDK = new UCGameSDK();
	private static boolean paid;
	private String sid;
	private int orders;

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo info,
			final UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(0, "init success");
			}
		});
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		sid = "uc_sid_player1";
		listener.callback(0, "login success");
	}

	public String getSid() {
		return sid;
	}

	/**
	 * Only clears the sid. The listener given to setLogoutNotifyListener is never kept or called,
	 * while the UC SDK reports a logout through that listener.
	 */
	public void logout() throws UCCallbackListenerNullException {
		sid = null;
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (paid) {
			listener.callback(0, new OrderInfo("UC" + (++orders), info.getAmount(), 1, "stand-in balance"));
		} else {
			listener.callback(-500, null);
		}
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		sid = null;
		listener.callback(-702, "exit");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
	}

	public void destoryFloatButton(Activity activity) {
	}

	public void submitExtendData(String type, JSONObject data) {
	}
}
