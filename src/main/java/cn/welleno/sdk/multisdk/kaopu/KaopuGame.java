/*
 * Adapts the KPSuperSDK library to the game-facing login, pay, logout and lifecycle interfaces.
 * The first login call authenticates with KPSuperSDK on the UI thread, and only after auth
 * succeeds does it set initSdk and log in; later login calls go straight to KPSuperSDK.login.
 * After a KPSuperSDK login, its token is sent through GotUserInfoTask, and the Go account that
 * comes back reaches loginListener as a Bundle. pay runs in a similar chain: it stores payInfo and
 * payListener, gets an order number from GotPayOrderTask and only then opens KPSuperSDK.pay. Each
 * login or pay call overwrites the context, listener and payInfo fields, and the asynchronous
 * callbacks read them later.
 */
package cn.welleno.sdk.multisdk.kaopu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.kaopu.supersdk.api.KPSuperSDK;
import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;

import java.util.HashMap;

public class KaopuGame implements MultiSDKCallBackInterface, MultiSDKInterface,
		MultiSDKLifeMangeInterface, 
		MultiSDKOnStopInterface {
	
	public static final String TAG = "GoGameSDK";
	private Context context;
	Bundle dataInfo;
	private ConfigInfo configInfo;
	private ResultListener loginListener;
	private ResultListener payListener;
	private SDKCallBackListener cbListener;
	/**
	 * Set only in onAuthSuccess. login reads it to choose between a full auth and a direct
	 * KPSuperSDK.login, so auth is attempted again on each login until it first succeeds.
	 */
	private boolean initSdk = false;
	/**
	 * Holds the last PayInfo given to pay. The order callback reads it after the request returns,
	 * so it uses whatever pay stored most recently.
	 */
	private PayInfo payInfo;

	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	
	public KaopuGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	// 靠谱SDK初始化方法
	private void initkaopuSdk() {
		// context is cast to Activity for auth, so this path needs the Activity stored by login.
		KPSuperSDK.startGuide(context);
		// Every auth parameter is a string: the game name comes from ConfigInfo and the screen
		// settings are fixed. The "param" entry is sent empty.
		HashMap params = new HashMap();
		params.put("gameName", configInfo.getGameName());
		params.put("screenType", "1");
		params.put("fullScreen", "true");
		params.put("param", "");

		// 校验游戏信息，成功后登录并注册注销回调
		KPSuperSDK.auth((Activity) context, params, new KPAuthCallBack() {

			@Override
			public void onAuthSuccess() {
				Utils.showLog(Utils.DEBUG, TAG, "初始化成功");
				// initSdk is set before logging in, so later login calls skip auth. As a result,
				// the logout callback below is registered only after the first successful auth.
				initSdk = true;
				kaopuLogin();
				KPSuperSDK.registerLogoutCallBack(new KPLogoutCallBack() {
					
					@Override
					public void onSwitch() {
						// An account switch is forwarded to the game as code 2006 through the
						// listener from setCallBackListener. It is dropped if no listener was set.
						if (cbListener != null) {
							cbListener.onCallBack(2006, "用户切换账号");
						}
					}

					// A KPSuperSDK-side logout sends nothing to the game.
					@Override
					public void onLogout() {
					}
				});
			}

			@Override
			public void onAuthFailed() {
				Utils.showLog(Utils.DEBUG, TAG, "初始化失败");
				// Auth failure is reported as login failure 1000, because login is what started
				// auth. initSdk stays false, so the next login retries auth.
				if (loginListener != null) {
					loginListener.onFailture(1000, "用户登录失败");
				}
			}

		});
	}
	
	/**
	 * 调用SDK支付方法
	 */
	private void kaopuSdkPay() {
		// The lock guards replacing payTask and starting the order request.
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {
						@Override
						public void onGotOrderNumber(String orderNumber) {
							// A null order number ends the flow with no call to payListener. With
							// a number, the game first gets code 2001 with UserOrder, before
							// KPSuperSDK is asked to charge.
							if (orderNumber != null) {
								// This local Bundle shadows the field of the same name, and
								// onPaySuccess reuses it, so the success report still carries
								// UserOrder.
								Bundle dataInfo = new Bundle();
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
								// The cast truncates toward zero, so an amount of 9.99 is charged
								// as 9.
								int amount = (int) payInfo.getAmount().floatValue();
								String productMsg = payInfo.getProductMsg();
								// If the Kaopu session has ended, a toast is shown and 2004
								// follows the 2001 already sent.
								if (!KPSuperSDK.isLogin()) {
									Toast.makeText(context, "请先登录",
											Toast.LENGTH_LONG).show();
									if (payListener != null) {
										payListener.onFailture(2004, "用户未完成支付操作");
									}

								} else {
									// Server, role name and currency name are fixed strings and
									// the proportion is fixed at 10.0. Only the amount, game name,
									// order id and product text vary per call.
									PayParams params = new PayParams();
									params.setAmount(amount); // 设置充值的金额
									params.setGamename(configInfo.getGameName()); // 设置游戏名称
									params.setGameserver("kaopu"); // 设置游戏区服
									params.setRolename("玩家"); // 设置玩家角色名
									params.setOrderid(orderNumber); // 设置订单号
									params.setCurrencyname("游戏货币"); // 设置对应虚拟币名称
									params.setProportion(10.0); // 设置对应虚拟币比例
									params.setCustomPrice(true);
									params.setCustomText(productMsg); // 商品描述

									KPSuperSDK.pay((Activity) context, params,
											new KPPayCallBack() {

												@Override
												public void onPaySuccess() {
													// Key changes from 2001 to 2000 in the same Bundle,
													// so the game receives the order number again with
													// the success code.
													dataInfo.putInt("Key", 2000);
													if (payListener != null) {
														payListener.onSuccess(dataInfo);
														Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"+dataInfo);
													}
												}

												@Override
												public void onPayFailed() {
													// A failed payment and a cancelled one both report
													// 2004, the same code used when not logged in or
													// when the order request fails.
													if (payListener != null) {
														payListener.onFailture(2004, "用户未完成支付操作");
													}
												}

												@Override
												public void onPayCancle() {
													System.out.println("退出支付");
													if (payListener != null) {
														payListener.onFailture(2004, "用户未完成支付操作");
													}
												}
											});
								}
							}
						}

						@Override
						public void onGotFail(int errcode, String msg) {
							// The order server's code and message are only logged; the game always
							// sees 2004.
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "+errcode+",msg="+msg);
							if (payListener != null) {
								payListener.onFailture(2004, "用户未完成支付操作");
							}
						}
					});
		}
	}	

	/**
	 * Behaves like the constructor; nothing talks to KPSuperSDK until login.
	 */
	public static KaopuGame newInstance(Context context, ConfigInfo configInfo) {
		return new KaopuGame(context, configInfo);
	}
	
	/**
	 * 登录GO服务器，通过返回用户GOUserID
	 * @param token 登录令牌
	 * @param openid 用户openid
	 */
	private void onGotUserInfoByToken(String token, String openid) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		// Each login creates a new GotUserInfoTask, which replaces userInfoTask.
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, openid,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
						// 调用登录接口成功
						if (sdkUserInfo != null && sdkUserInfo.isValid()) {
							// Success needs a non-null result whose isValid holds. The login time
							// is saved under INSTALLATION/LogTime, and then the game receives the
							// Go account and Go user id, not the KPSuperSDK user id.
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
									+ sdkUserInfo.getUserId()
									+ ",GoUserID:"
									+ sdkUserInfo.getGoUserId());
							SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
									sdkUserInfo.getLoginTime()); // 保存登录时间
							Bundle userDataBundle = new Bundle();
							userDataBundle.putString("Account",sdkUserInfo.getGoUserAccount());
							userDataBundle.putString("UserId",sdkUserInfo.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(userDataBundle);
							}
						} else {
							// An invalid or null result is reported as 1000 with the get_user_fail
							// string resource.
							if (loginListener != null) {
								loginListener.onFailture(1000, ResUtil
										.getResStr(context, "get_user_fail"));
							}
						}
					}

					@Override
					public void onGotFail(int errcode, String msg) {
						// The request's errcode and msg are not passed on; the game sees the same
						// 1000 as for an invalid result.
						if (loginListener != null) {
							loginListener.onFailture(1000, ResUtil
									.getResStr(context, "get_user_fail"));
						}
					}

				});
	}

	/**
	 * Public so the auth callback can call it. It casts the stored context to Activity, so an
	 * Activity must have been stored first.
	 */
	public void kaopuLogin() {
		synchronized (this) {
			KPSuperSDK.login((Activity) context, new KPLoginCallBack() {

				@Override
				public void onLoginSuccess(UserInfo userInfo) {
					// 拼接登录验证地址，仅用于日志输出
					String url = "http://sdk.kpzs.com/api/CheckUserValidate?devicetype="
							+ userInfo.getDevicetype()
							+ "&imei="
							+ userInfo.getImei()
							+ "&r="
							+ userInfo.getR()
							+ "&tag="
							+ userInfo.getTag()
							+ "&tagid="
							+ userInfo.getTagid()
							+ "&appid="
							+ userInfo.getAppid()
							+ "&channelkey="
							+ userInfo.getChannelKey()
							+ "&openid="
							+ userInfo.getOpenid()
							+ "&token="
							+ "***" + "&sign=" + userInfo.getSign();
					// The address is only printed, with the token masked; the real token goes to
					// onGotUserInfoByToken below.
					System.out.println("Oauth登陆验证地址   " + url);
					System.out.println("Userid   " + userInfo.getUserid());
					// The float view is shown as soon as KPSuperSDK reports login, before the Go
					// server has confirmed the user.
					KPSuperSDK.showFloatView(context);
					onGotUserInfoByToken(userInfo.getToken(), userInfo.getOpenid());
				}

				@Override
				public void onLoginFailed() {
					// Login failure shows a toast and reports 1000 to the game.
					Toast.makeText(context, "登录失败！", Toast.LENGTH_LONG)
							.show();
					if (loginListener != null) {
						loginListener.onFailture(1000, "用户登录失败");
					}
				}

				@Override
				public void onLoginCanceled() {
					Toast.makeText(context, "登录取消！", Toast.LENGTH_LONG).show();
					if (loginListener != null) {
						// Cancel reports 1001 to the game, a login failure above 1000.
						loginListener.onFailture(1001, "用户取消登录");
					}
				}
			});
		}
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// The new context replaces the constructor's, and every later Activity cast in this class
		// uses it.
		this.context = context;
		this.loginListener = loginListener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// On the first call this runs initkaopuSdk, which logs in once auth succeeds;
				// after that it logs in directly.
				if (initSdk) {
					kaopuLogin();
				} else {
					initkaopuSdk();
				}
			}
		});
	}

	@Override
	public void logout(Context context, cn.welleno.api.UserInfo info,
			SDKCallBackListener listener) {
		// The caller's listener goes straight to ShowLogoutDialog; no KPSuperSDK call is made
		// here.
		new ShowLogoutDialog(context, listener).show();
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payListener) {
		// The fields are set before posting to the UI thread, so kaopuSdkPay and its callbacks
		// read the values from this call.
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// 启动支付程序
				kaopuSdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		// In this class only the 2006 account-switch event reads this listener.
		this.cbListener = cbListener;
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onPause(Context context) {
		// The float view is closed on pause and stop, and shown again on resume and after login.
		KPSuperSDK.closeFloatView(context);
	}

	@Override
	public void onResume(Context context) {
		KPSuperSDK.showFloatView(context);
	}

	@Override
	public void onStart(Context context) {

	}

	@Override
	public void onStop(Context context) {
		KPSuperSDK.closeFloatView(context);
	}

}
