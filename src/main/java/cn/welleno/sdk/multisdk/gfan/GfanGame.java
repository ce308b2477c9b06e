/*
 * Adapts the Gfan user-center login and GfanPay payment to the multi-SDK interfaces. The first
 * login initializes GfanPay, registers a confirmPay callback, marks the SDK as ready and opens the
 * login screen. A login token and uid go to GotUserInfoTask, which saves the login time and
 * reports an Account/UserId bundle. Pay gets an order number from GotPayOrderTask, reports it with
 * Key 2001, pays a GfanPay Order and reports Key 2000 when it succeeds. Pause and resume are
 * passed to GfanPayAgent, and logout shows ShowLogoutDialog.
 */
package cn.welleno.sdk.multisdk.gfan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.mappn.sdk.common.utils.BaseUtils;
import com.mappn.sdk.common.utils.ToastUtil;
import com.mappn.sdk.pay.GfanConfirmOrderCallback;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.statitistics.GfanPayAgent;
import com.mappn.sdk.uc.GfanUCCallback;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

/**
 * 机锋第三方sdk,调用接口，回调处理，用户回调处理
 */
public class GfanGame implements MultiSDKCallBackInterface, MultiSDKInterface,
		MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";

	private PayInfo payInfo;

	/**
	 * Set to true in initGfanSdk just before the login screen opens, without waiting on any SDK
	 * callback.
	 */
	private boolean initSdk = false;

	private Context context;

	private GotPayOrderTask payTask;

	private GotUserInfoTask userInfoTask;

	private ResultListener loginListener;

	private ResultListener payListener;

	private SDKCallBackListener cbListener;

	private ConfigInfo configInfo;

	Bundle dataInfo;

	public GfanGame(Context context, ConfigInfo configInfo) {
		super();
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;

		this.context = context;

	}

	public static GfanGame newInstance(Context context, ConfigInfo info) {
		return new GfanGame(context, info);
	}

	/**
	 * 机锋订单+ 获取go平台订单号
	 */
	private void GfanSdkPay() {
		// A new order task is made for each call, using the payInfo and payListener that the last
		// pay call stored.
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {
						// Every server failure is reported as 2004 and only logged, with no
						// message shown to the player.
						@Override
						public void onGotFail(final int code, final String msg) {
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

								// This local bundle is shared by both reports: Key 2001 with the
								// order number first, then Key is set to 2000 on payment success.
								final Bundle dataInfo = new Bundle();
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);

								}
								
								// The Order takes the amount in tenths of a yuan. For example, 12.9
								// becomes 129.
								int fee = (int) Math.round(payInfo.getAmount() * 10);
								Order order = new Order(payInfo.getProductName(), payInfo.getProductMsg(), fee, orderNumber);
										
								// Any GfanPay error, a cancel included, reaches the game as 2004.
								GfanPay.getInstance(context).pay(order, new GfanPayCallback() {

									@Override
									public void onError(User user) {
										Utils.showLog(Utils.DEBUG, TAG, "支付取消");
										if (payListener != null) {
											payListener
													.onFailture(
															2004,
															"用户未完成支付操作");
										}									
									}
	
									@Override
									public void onSuccess(User user, Order paidOrder) {
										dataInfo.putInt("Key", 2000);

										if (payListener != null) {
											payListener
													.onSuccess(dataInfo);
											Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"+ dataInfo);
										}
									}
								});
							}

						}
					});
		}
	}

	/**
	 * 第一次初始化sdk，并登录
	 */
	private void initGfanSdk() {
		// init must run before confirmPay; the confirm callback only logs the id of an existing
		// order, and onNotExist does nothing.
		GfanPay.getInstance(context).init();

		GfanPay.getInstance(context).confirmPay(new GfanConfirmOrderCallback() {

			@Override
			public void onExist(Order order) {
				if (order != null) {
					BaseUtils.D("MainActivity",
							"订单号为：" + order.getOrderID());
				}
			}

			@Override
			public void onNotExist() {
			}
		});
		
		//登录
		initSdk = true;
		// Because initSdk was set just above, later login calls open the login screen directly.
		GfanLogin();
	}

	// 用token获取用户信息
	private void onGotUserInfoByToken(final String token, final String memberId) {
		// 登录GO服务器
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		// Every failure code, and any null or invalid user info, reaches the game as 1000 with the
		// get_user_fail text.
		userInfoTask = GotUserInfoTask.newInstance();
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
						if (info != null && info.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
									+ info.getUserId() + ",GoUserID:"
									+ info.getGoUserId());
							// The login time is saved to the INSTALLATION preferences before the
							// success bundle is sent.
							SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
									info.getLoginTime());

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

	/**
	 * 机锋登录
	 */
	public void GfanLogin() {
		// 开启登录界面
		synchronized (this) {
			// Every error code is reported as 1001 with the cancel text. On success a toast shows
			// the user name, and the numeric uid is turned into a string to serve as the member id
			// for the server lookup.
			GfanUCenter.login((Activity) context, new GfanUCCallback() {
				private static final long serialVersionUID = 8082863654145655537L;

				@Override
				public void onError(int errorCode) {
					if (loginListener != null) {
						loginListener.onFailture(
								1001, "用户取消登录");
					}
				}

				@Override
				public void onSuccess(final User user, int loginType) {
					BaseUtils.D("token", user.getToken());

					ToastUtil.showLong(context, "登录成功 user：" + user.getUserName());
					onGotUserInfoByToken(user.getToken(), String.valueOf(user.getUid()));
				}
			});
		}
	}

	@Override
	public void login(Context context, final ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		this.loginListener = loginListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread because it opens the login screen; the cast needs an
				// Activity.
				if (initSdk) {
					GfanLogin();
				} else {
					initGfanSdk();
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
				GfanSdkPay();
			}
		});

	}

	@Override
	public void logout(Context context, UserInfo info,
			final SDKCallBackListener listener) {

		// The UserInfo argument is not used; the dialog is given the listener directly.
		ShowLogoutDialog logoutDialog = new ShowLogoutDialog(context, listener);
		logoutDialog.show();

	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void onPause(Context context) {
		//通知GfanPayAgent该Activity暂停
		GfanPayAgent.onPause((Activity) context);
	}

	@Override
	public void onResume(Context context) {
		
		//通知GfanPayAgent该Activity恢复
		GfanPayAgent.onResume((Activity) context);
	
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
