/*
 * Stand-in for the Tencent Unipay plug-in: the pay page is not drawn; LaunchPay answers on a background thread (as the
 * pay service's binder thread would) with payState 2 (the user left without paying) unless a test called
 * setPaid(true), then payState 0 for the request's saveValue. A request without openId asks for a login.
 * env() and lastRequest() give what the game set, for the tests.
 */
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.unipay.request.UnipayGameRequest;

public class UnipayPlugAPI {
	private static boolean paid;
	private static String env;
	private static UnipayGameRequest last;

	public UnipayPlugAPI(Context context) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String env() {
		return env;
	}

	public static UnipayGameRequest lastRequest() {
		return last;
	}

	public void setEnv(String env) {
		UnipayPlugAPI.env = env;
	}

	public void setLogEnable(boolean enable) {
	}

	public void LaunchPay(final UnipayGameRequest request, final IUnipayServiceCallBackPro callback) {
		last = request;
		new Thread() {
			@Override
			public void run() {
				try {
					if (request.openId == null || request.openId.length() == 0) {
						callback.UnipayNeedLogin();
						return;
					}
					UnipayResponse response = new UnipayResponse();
					response.payState = paid ? 0 : 2;
					response.resultCode = paid ? 0 : 2;
					response.provideState = paid ? 0 : -1;
					response.extendInfo = paid ? request.saveValue + request.extendInfo.unit : "";
					callback.UnipayCallBack(response);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
