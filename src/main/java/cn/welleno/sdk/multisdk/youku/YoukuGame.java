/*
 * Connects the Youku game platform to the shared multi-SDK login, pay and logout interfaces.
 * login() runs on the UI thread and initialises the platform. A successful init chains into
 * auto-login, and the returned session is exchanged with the GO server through GotUserInfoTask
 * before the caller's listener gets the account and user id. pay() first fetches an order number
 * from GotPayOrderTask, reports it, then opens the Youku payment and reports the result. Listeners
 * and the context live in fields that the entry points set and the anonymous callbacks read later,
 * so each entry point stores its listener before the platform can call back.
 */
package cn.welleno.sdk.multisdk.youku;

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
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.youku.gamesdk.act.YKCallBack;
import com.youku.gamesdk.act.YKCallBackWithContext;
import com.youku.gamesdk.act.YKInit;
import com.youku.gamesdk.act.YKPlatform;
import com.youku.gamesdk.data.Bean;
import com.youku.gamesdk.data.YKGameUser;
import com.youku.gamesdk.data.YKPayBean;

public class YoukuGame extends Activity implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface {
	/**
	 * Replaced by every login() and pay() call, so callbacks and tasks use the most recent one;
	 * those methods cast it to Activity, so it must be one.
	 */
	private Context context;
	private ResultListener loginListener;
	private SDKCallBackListener cbListener;
	private SDKCallBackListener logoutListener;
	private ResultListener payListener;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	public static final String TAG = "GoGameSDK";
	/**
	 * Chooses in login() between going straight to auto-login and running the full platform init
	 * first.
	 */
	private boolean initSdk = false;
	Bundle dataInfo;

	public YoukuGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	 /**
	  * Reports 2007 through logoutListener, which logout() assigns just before calling quit; a
	  * failed quit reports nothing.
	  */
	 YKCallBack callback_quit = new YKCallBack() {
		@Override
		public void onSuccess(Bean bean) {
			logoutListener.onCallBack(2007, "用户退出账号");
		}

		@Override
		public void onFailed(String msg) {
		}
	};


	/**
	 * A successful init goes directly into auto-login, so one login() call covers both steps; a
	 * failure reports code 1000 with the platform's message appended.
	 */
	YKCallBack callback_init = new YKCallBack() {

		@Override
		public void onSuccess(Bean bean) {
			Utils.showLog(Utils.DEBUG, TAG, "初始化成功");
			YoukuLogin();
		}

		@Override
		public void onFailed(String msg) {
			Utils.showLog(Utils.DEBUG, TAG, "初始化失败:" + msg);
			if (loginListener != null) {
				loginListener.onFailture(1000, "初始化失败:" + msg);
			}
		}

	};

	/**
	 * The bean is cast to YKGameUser and its session is sent as the token with an empty user id.
	 * The floating button starts as soon as the server request is issued, without waiting for its
	 * answer. Any failure is reported as a user cancel, code 1001.
	 */
	YKCallBack callback_login = new YKCallBack() {

		@Override
		public void onSuccess(Bean bean) {
			String session = ((YKGameUser) bean).getSession();
			onGotUserInfoByToken(session, "");
			Utils.showLog(Utils.DEBUG, TAG, "session:" + session);
			YKPlatform.startYKFloat(context, callback_float);
		}

		@Override
		public void onFailed(String msg) {
			Utils.showLog(Utils.DEBUG, TAG, "用户back键返回，取消登录");
			if (loginListener != null) {
				loginListener.onFailture(1001, "用户取消登录");
			}
		}
	};
	/**
	 * 优酷浮动的回调
	 */
	YKCallBackWithContext callback_float = new YKCallBackWithContext() {
		// Logs out of Youku with the context the float hands back, then sends 2006 to cbListener
		// so the game can start a new login.
		@Override
		public void callback(Context ct) {
			YKPlatform.logout(ct);
			if (cbListener != null) {
				cbListener.onCallBack(2006, "用户切换账号");
			}
		}

	};

	private void initYoukuSdk() {
		YKInit init = new YKInit(context);
		init.init(callback_init);
	}

	/**
	 * A transport failure and a null or invalid result both report 1000 with the get_user_fail
	 * string resource. On success the login time is stored under INSTALLATION/LogTime and the
	 * listener receives Account and UserId.
	 */
	private void onGotUserInfoByToken(String token, String userId) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, userId,
				new UserInfoListener() {
					@Override
					public void onGotFail(int errorcode, String message) {
						if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

					@Override
					public void onGotUserInfo(SdkUserInfo info) {
						if (info == null || !info.isValid()) {
							if (loginListener != null) {
								loginListener.onFailture(
										1000,
										ResUtil.getResStr(context,
												"get_user_fail"));
							}
							return;
						}
						Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
								+ info.getUserId() + ",GoUserID:"
								+ info.getGoUserId());
						SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
								info.getLoginTime());
						// A new local Bundle; it shadows the dataInfo field, which this code never
						// assigns.
						Bundle dataInfo = new Bundle();
						dataInfo.putString("Account", info.getGoUserAccount());
						dataInfo.putString("UserId", info.getGoUserId());
						if (loginListener != null) {
							loginListener.onSuccess(dataInfo);
						}
					}
				});

	}

	/**
	 * Reads the payInfo and payListener fields that pay() set just before posting this to the UI
	 * thread.
	 */
	private void YoukuSdkPay() {
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(String orderNumber) {
							// With a null order number nothing is reported, no payment opens and
							// the pay listener is never called.
							if (orderNumber != null) {
								// The same bundle is delivered twice: first with Key 2001 and the
								// order number before the payment opens, then with Key 2000 after
								// a successful payment. It is final so the payment callback can
								// capture and change it.
								final Bundle dataInfo = new Bundle();
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
								// The amount is multiplied by 100 and rounded, so 6.5 becomes 650;
								// the result is passed to the bean as a decimal string.
								int Amount = (int) Math.round(payInfo.getAmount() * 100);
								String productId = payInfo.getProductId();
								String productName = payInfo.getProductName();

								YKPayBean bean = new YKPayBean();
								bean.setAmount(String
										.valueOf(Amount));
								bean.setAppOrderId(orderNumber);
								bean.setNotifyUri("http://notify.example/youku_buy_interface.php");
								bean.setProductId(productId);
								bean.setProductName(productName);

								YKCallBack callback = new YKCallBack() {
									@Override
									public void onSuccess(Bean bean) {
										dataInfo.putInt("Key", 2000);
										if (payListener != null) {
											payListener.onSuccess(dataInfo);
											Utils.showLog(Utils.DEBUG, TAG,
													"支付成功->dataInfo:"
															+ String.valueOf(dataInfo));
										}
									}
									@Override
									public void onFailed(String msg) {
										Utils.showLog(Utils.DEBUG, TAG,
												"支付失败:" + msg);
										if (payListener != null) {
											payListener
													.onFailture(
															2004,
															"支付失败："
																	+ msg);
										}
									}
								};

								YKPlatform.doPay(((Activity) context), bean, callback);
							}
						}

						// Any order-request failure becomes 2004 with a fixed message; the
						// server's code and message appear only in the log.
						@Override
						public void onGotFail(int errorcode, String message) {
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！"
									+ "code= " + errorcode + ",msg=" + message);
							if (payListener != null) {
								payListener
										.onFailture(
												2004,
												"用户未完成支付操作");
							}
						}
					});
		}
	}

	public void YoukuLogin() {
		synchronized (this) {
			YKPlatform.autoLogin(callback_login, context);
		}
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		this.loginListener = loginListener;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// When initSdk is false, callback_init starts the auto-login after init finishes.
				if (initSdk) {
					YoukuLogin();
				} else {
					initYoukuSdk();
				}
			}
		});
	}

	@Override
	public void logout(final Context context, UserInfo userinfo,
			final SDKCallBackListener listener) {
		logoutListener = listener;
		// The result arrives asynchronously in callback_quit, which uses the listener stored on
		// the previous line.
		YKPlatform.quit(context, callback_quit);
	}

	@Override
	public void pay(Context context, PayInfo payinfo, ResultListener paylistener) {
		this.context = context;
		payInfo = payinfo;
		payListener = paylistener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				YoukuSdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		cbListener = listener;
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onDestroy(Context context) {
	}

	public static YoukuGame newInstance(Context context, ConfigInfo configInfo) {
		return new YoukuGame(context, configInfo);
	}

}
