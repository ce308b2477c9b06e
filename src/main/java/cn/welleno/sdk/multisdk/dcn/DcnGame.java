/*
 * Adapts the Downjoy SDK to the multi-SDK login, pay, logout and lifecycle interfaces. Login and
 * pay store their context and listener in fields and then run on the UI thread. The first login
 * builds the Downjoy instance, whose init callback opens the login dialog. A returned token and
 * umid go to GotUserInfoTask, which reports an Account/UserId bundle. Pay asks GotPayOrderTask for
 * an order number, reports it with Key 2001, opens the Downjoy payment dialog, and reports Key
 * 2000 on the same bundle once payment succeeds.
 */
package cn.welleno.sdk.multisdk.dcn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.util.Util;

/**
 * Downjoy第三方sdk,调用接口，回调处理，用户回调处理
 */
public class DcnGame implements MultiSDKCallBackInterface, MultiSDKInterface, MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";

	/**
	 * Written by pay before dcnSdkPay runs on the UI thread; the order callback reads it again
	 * later, so a second pay call in between changes the amount and names used.
	 */
	private PayInfo payInfo;

	/**
	 * Stays false until Downjoy reports init complete, so a login made before then runs initDcnSdk
	 * again instead of only opening the dialog.
	 */
	private boolean initSdk = false;

	/**
	 * Replaced by every login and pay call and cast to Activity for each dialog, so callers must
	 * pass an Activity.
	 */
	private Context context;

	private GotPayOrderTask payTask;

	private GotUserInfoTask userInfoTask;

	private ResultListener loginListener;

	private ResultListener payListener;

	private SDKCallBackListener cbListener;

	/**
	 * Created on the first login and set to null by onDestroy; logout uses it without a check, so
	 * it needs a login to have happened first.
	 */
	private Downjoy downjoy;

	private ConfigInfo configInfo;

	public DcnGame(Context context, ConfigInfo configInfo) {
		super();
		this.configInfo = configInfo;
		this.context = context;

	}

	public static DcnGame newInstance(Context context, ConfigInfo info) {
		return new DcnGame(context, info);
	}

	/**
	 * Downjoy登录
	 */
	public void dcnLogin() {
		// 开启登录界面
		synchronized (this) {
			// The callback reads loginListener when it fires, so the latest login call receives
			// the result. Code 2000 goes on to the server lookup, 2001 reports 1000 and 2002
			// reports 1001; any other code, or a null info, reports nothing.
			downjoy.openLoginDialog((Activity) context,
					new CallbackListener<LoginInfo>() {

						@Override
						public void callback(int code, LoginInfo info) {
							if (code == 2000
									&& info != null) {
								String userId = info.getUmid();
								String nickName = info.getNickName();
								String userName = info.getUserName();
								String token = info.getToken();

								// When either value is empty the listener gets no callback, and
								// only a log line is written.
								if (TextUtils.isEmpty(token)
										|| TextUtils.isEmpty(userId)) {
									Utils.showLog(Utils.ERROE, TAG,
											"token Or memberId is null");
								} else {
									onGotUserInfoByToken(token, userId);
								}

							} else if (code == 2001
									&& info != null) {
								Utils.showLog(Utils.DEBUG, TAG, "onError:"
										+ info.getMsg());
								if (loginListener != null) {
									loginListener.onFailture(
											1000,
											"用户登录失败");
								}
							} else if (code == 2002
									&& info != null) {
								Utils.showLog(Utils.DEBUG, TAG, info.getMsg());
								if (loginListener != null) {
									loginListener.onFailture(
											1001,
											"用户取消登录");
								}
							}
						}
					});
		}
	}

	/**
	 * DCN订单+ 获取go平台订单号
	 */
	private void dcnSdkPay() {
		synchronized (this) {
			// A new task is made for each pay call; the field keeps only the latest one.
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {
						@Override
						public void onGotFail(final int code, final String msg) {

							// Whatever code the server task gives, the caller always sees 2004.
							Utils.showMsg(context, "支付失败!msg=" + msg);
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
									+ code + ",msg=" + msg);
							if (payListener != null) {
								payListener.onFailture(
										2004,
										"用户未完成支付操作");
							}
						}

						@Override
						public void onGotOrderNumber(final String orderNumber) {

							if (orderNumber != null) {

								// One bundle serves both reports: onSuccess first carries Key 2001
								// and the order number, then Key is overwritten to 2000 and
								// onSuccess fires again, so a listener must read Key to tell the
								// two apart.
								final Bundle dataInfo = new Bundle();
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
								// The fee is passed as a float taken from the PayInfo amount; the
								// two fixed strings after the order number never change with the
								// payment.
								float fee = payInfo.getAmount().floatValue();
								String productName = payInfo.getProductName();
								String exchangeName = payInfo.getProductMsg();
								downjoy.openPaymentDialog(
										(Activity) context,
										fee,
										productName,
										exchangeName,
										orderNumber,
										"Gogame",
										"player",
										new CallbackListener<String>() {

											@Override
											public void callback(int code,
													String data) {
												// 2000 is paid. An error (2001), a cancel (2002) or
												// any other code from the payment dialog reports 2004.
												if (code == 2000) {
													Util.alert(
															context,
															"您已完成支付!正在验证支付结果...");
													Utils.showLog(Utils.DEBUG,
															TAG,
															"payment success! \n data:"
																	+ data);
													dataInfo.putInt(
															"Key",
															2000);

													if (payListener != null) {
														payListener
																.onSuccess(dataInfo);
													}

												} else {
													Utils.showLog(Utils.DEBUG,
															TAG, "onError:"
																	+ data);
													Util.alert(context,
															"支付失败!onError:"
																	+ data);
													if (payListener != null) {
														payListener
																.onFailture(
																		2004,
																		"支付失败："
																				+ data);
													}
												}

											}
										});
							} else {
								// A null order number ends the flow before any payment dialog
								// opens.
								Utils.showMsg(context, "创建订单失败，请稍后重试");
								if (payListener != null) {
									payListener.onFailture(
											2004,
											"用户未完成支付操作");
								}
							}
						}
					});
		}
	}

	/**
	 * 第一次初始化sdk，并登录
	 */
	private void initDcnSdk() {
		// Login waits for this callback, and initSdk turns true only here, after the dialog has
		// been opened.
		InitListener initListener = new InitListener() {

			@Override
			public void onInitComplete() {
				// 登录
				if (downjoy != null) {
					dcnLogin();
					initSdk = true;
				}
			}
		};
		// 初始化sdk
		downjoy = Downjoy.getInstance(context, configInfo.getMerchantId(),
				configInfo.getAppid(),
				configInfo.getServerSeqNum(),
				configInfo.getAppkey(), initListener);

		// 设置登录成功后是否显示图标。true:显示,false:关闭。
		downjoy.showDownjoyIconAfterLogined(true);
		// 设置游戏入口icon的初始位置
		downjoy.setInitLocation(4);

		// 设置注销回调监听器
		downjoy.setLogoutListener(new LogoutListener() {

			@Override
			public void onLogoutError(String error) {
				Util.alert(context, "注销失败：" + error);
			}

			@Override
			public void onLogoutSuccess() {
				Util.alert(context, "注销成功");
				if (cbListener != null) {
					cbListener.onCallBack(2006,
							"用户切换账号");
				}
			}
		});
	}

	// 用token获取用户信息
	private void onGotUserInfoByToken(final String token, final String memberId) {
		// 登录GO服务器
		userInfoTask = GotUserInfoTask.newInstance();
		// Every failure code from the server collapses into 1000 with the localized get_user_fail
		// text.
		userInfoTask.doRequest(context, configInfo, token, memberId,
				new UserInfoListener() {

					@Override
					public void onGotFail(final int code, final String msg) {
						if (loginListener != null) {
							loginListener.onFailture(
									1000,
									ResUtil.getResStr(context,
											"get_user_fail"));
						}
					}

					@Override
					public void onGotUserInfo(final SdkUserInfo info) {
						// A null or invalid user info is reported the same way as a request
						// failure.
						if (info != null && info.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,DCNUserID:"
									+ info.getUserId() + ",GoUserID:"
									+ info.getGoUserId());
							// The login time is saved to the INSTALLATION preferences before the
							// listener hears of success.
							SPUtil.saveSysMap(context,
									"INSTALLATION",
									"LogTime",
									info.getLoginTime());

							// The bundle carries the Go account and Go user id, not the Downjoy
							// umid.
							final Bundle bundle = new Bundle();
							bundle.putString("Account",
									info.getGoUserAccount());
							bundle.putString("UserId", info.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(bundle);
							}
						} else if (loginListener != null) {
							loginListener.onFailture(
									1000,
									ResUtil.getResStr(context,
											"get_user_fail"));
						}
					}
				});

	}

	@Override
	public void login(Context context, final ResultListener loginListener) {
		this.context = context;
		this.loginListener = loginListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (initSdk) {
					dcnLogin();
				} else {
					initDcnSdk();
				}
			}
		});

	}

	@Override
	public void pay(Context context, PayInfo payInfo,
			final ResultListener payListener) {
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dcnSdkPay();
			}
		});

	}

	@Override
	public void logout(Context context, UserInfo info,
			final SDKCallBackListener listener) {

		// Only code 2000 reports 2007 to the listener; a cancel or any other code leaves it
		// uncalled. The listener must not be null.
		downjoy.openExitDialog((Activity) context,
				new CallbackListener<String>() {

					@Override
					public void callback(int code, String data) {
						if (2000 == code) {
							Utils.showLog(Utils.DEBUG, TAG, "DCN logout ok");
							listener.onCallBack(
									2007,
									"用户退出账号");
						}
					}
				});
	}

	@Override
	public void onDestroy(Context context) {
		// Once this is null, pause and resume do nothing.
		if (downjoy != null) {
			downjoy.destroy();
			downjoy = null;
		}
	}

	@Override
	public void onPause(Context context) {
		if (downjoy != null) {
			downjoy.pause();
		}
	}

	@Override
	public void onResume(Context context) {
		if (downjoy != null) {
			downjoy.resume((Activity) context);
		}
	}

	/**
	 * SDK回调cp部分使用回调接口类
	 * 
	 * @param cbListener
	 */
	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}
}
