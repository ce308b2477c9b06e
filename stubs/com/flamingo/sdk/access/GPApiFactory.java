/*
 * Stand-in for the Guopan SDK: its API. Init succeeds at once (0), or after setInitFail(true) fails with a network
 * error (1); login signs the user in at once (0), or after setLoginFail(true) fails (1); the pay page is not drawn
 * and answers not paid (1) unless setPaid(true), then paid (7), and price() is the price of the last payment; the
 * exit dialog answers "exit game" (1).
 */
package com.flamingo.sdk.access;

import android.content.Context;

public class GPApiFactory {

	private static final GPApi API = new GPApi();
	private static boolean paid;
	private static boolean initFail;
	private static boolean loginFail;
	private static float price;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setInitFail(boolean fail) {
		initFail = fail;
	}

	public static void setLoginFail(boolean fail) {
		loginFail = fail;
	}

	public static float price() {
		return price;
	}

	public static GPApi getGPApi() {
		return API;
	}

	public static class GPApi {
		private String token;
		private String uin;

		public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
			GPSDKInitResult result = new GPSDKInitResult();
			result.mInitErrCode = initFail ? 1 : 0;
			obsv.onInitFinish(result);
		}

		public void login(Context context, IGPUserObsv obsv) {
			uin = "gp80001";
			token = "gp-token-80001";
			GPUserResult result = new GPUserResult();
			result.mErrCode = loginFail ? 1 : 0;
			obsv.onFinish(result);
		}

		public String getLoginToken() {
			return token;
		}

		public String getLoginUin() {
			return uin;
		}

		public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
			price = payment.mItemPrice;
			GPPayResult result = new GPPayResult();
			result.mErrCode = paid ? 7 : 1;
			obsv.onPayFinish(result);
		}

		public void exit(IGPExitObsv obsv) {
			GPExitResult result = new GPExitResult();
			result.mResultCode = 1;
			obsv.onExitFinish(result);
		}
	}
}
