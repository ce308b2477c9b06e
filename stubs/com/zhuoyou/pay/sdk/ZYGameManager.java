/*
 * Stand-in for the Zhuoyi (zhuoyou) SDK: init signs in at once and hands over the user; loginCheck answers "0"
 * for the open id and token that init handed over, "1" otherwise; pay succeeds only after setPaid(true), else fails.
 * failNextInit() / failNextLoginCheck() make the next init / login check fail; userLogsOut() is the logout in the
 * SDK's float window. After holdNextPay the next pay answers only when the test calls answerHeldPay (the player is
 * back in the game before it).
 */
package com.zhuoyou.pay.sdk;

import android.app.Activity;
import android.content.Context;

import com.zhuoyou.pay.sdk.account.UserInfo;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.IZYLoginCheckListener;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class ZYGameManager {
	private static final UserInfo USER = new UserInfo(350001, "zy_token_350001");
	private static boolean paid;
	private static boolean failInit;
	private static boolean failCheck;
	private static ZYInitListener initListener;
	private static boolean hold;
	private static Runnable held;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void holdNextPay() {
		hold = true;
	}

	public static void answerHeldPay() {
		held.run();
	}

	public static void failNextInit() {
		failInit = true;
	}

	public static void failNextLoginCheck() {
		failCheck = true;
	}

	public static void userLogsOut() {
		initListener.accountLogout();
	}

	public static void init(Context context, ZYInitListener listener) {
		initListener = listener;
		if (failInit) {
			failInit = false;
			listener.iniFail("init failed");
		} else {
			listener.iniSuccess(USER);
		}
	}

	public static void loginCheck(Activity activity, int openId, String accessToken, IZYLoginCheckListener listener) {
		boolean valid = !failCheck && openId == USER.getOpenId() && USER.getAccessToken().equals(accessToken);
		failCheck = false;
		listener.checkResult(valid ? "0" : "1", valid ? "ok" : "invalid token");
	}

	public static void pay(final PayParams params, final Context context, final ZYRechargeListener listener) {
		if (hold) {
			hold = false;
			held = new Runnable() {
				@Override
				public void run() {
					pay(params, context, listener);
				}
			};
			return;
		}
		if (paid) {
			listener.success(params, "zy_player1");
		} else {
			listener.fail(params, "user cancelled");
		}
	}

	public static void onDestroy(Context context) {
	}
}
