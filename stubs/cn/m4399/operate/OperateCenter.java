/*
 * Stand-in for the 4399 operate SDK: init finishes at once; sign-in and account switch answer at once with a
 * user; recharge succeeds only when a test has called setPaid(true); the quit question answers "quit".
 * Pages and the float logo are not drawn. userSwitchesAccount() is the user switching account in the SDK's menu;
 * cancelNext() makes the next sign-in or switch answer cancelled.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

public class OperateCenter {
	private static final OperateCenter instance = new OperateCenter();
	private static boolean paid;
	private static boolean cancel;
	private static int users = 26000;
	private User user;
	private OnInitGloabListener initListener;

	public interface OnInitGloabListener {
		void onInitFinished(boolean isLogin, User user);

		void onSwitchUserAccountFinished(User user);

		void onUserAccountLogout(boolean fromUserCenter, int code);
	}

	public interface OnLoginFinishedListener {
		void onLoginFinished(boolean success, int code, User user);
	}

	public interface OnRechargeFinishedListener {
		void onRechargeFinished(boolean success, int code, String orderInfo);
	}

	public interface OnQuitGameListener {
		void onQuitGame(boolean shouldQuit);
	}

	public static OperateCenter getInstance() { return instance; }

	public static void setPaid(boolean isPaid) { paid = isPaid; }

	public static void cancelNext() { cancel = true; }

	public static void userSwitchesAccount() {
		instance.user = newUser();
		instance.initListener.onSwitchUserAccountFinished(instance.user);
	}

	/**
	 * Any nonzero code gives one generic text with the number, whereas the SDK looks up a message
	 * for each code.
	 */
	public static String getResultMsg(int code) { return code == 0 ? "ok" : "failed (" + code + ")"; }

	/**
	 * The config is ignored here, whereas in the SDK it sets the orientation, game key and float
	 * logo.
	 */
	public void setConfig(OperateCenterConfig config) {}
	public void setServer(String server) {}
	public void destroy() {}
	public boolean isLogin() { return user != null; }

	public void init(Context context, OnInitGloabListener listener) {
		initListener = listener;
		listener.onInitFinished(isLogin(), user);
	}

	public void login(Activity activity, OnLoginFinishedListener listener) {
		if (cancelled(listener)) return;
		if (user == null) user = newUser();
		listener.onLoginFinished(true, 0, user);
	}

	public void switchAccount(Context context, OnLoginFinishedListener listener) {
		if (cancelled(listener)) return;
		user = newUser();
		listener.onLoginFinished(true, 0, user);
	}

	public void recharge(Activity activity, int amount, String orderNo, String productName, OnRechargeFinishedListener listener) {
		listener.onRechargeFinished(paid, paid ? 0 : 1, orderNo);
	}

	public void shouldQuitGame(Context context, OnQuitGameListener listener) {
		listener.onQuitGame(true);
	}

	private static boolean cancelled(OnLoginFinishedListener listener) {
		if (!cancel) return false;
		cancel = false;
		listener.onLoginFinished(false, 1, null);
		return true;
	}

	private static User newUser() {
		String uid = String.valueOf(++users);
		return new User(uid, "4399-state-" + uid);
	}
}
