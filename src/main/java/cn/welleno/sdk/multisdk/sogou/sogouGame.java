/*
 * Bridges the app's multi-SDK login, pay, logout and lifecycle interfaces to the Sogou game
 * platform. Login runs on the UI thread: the first call prepares and initializes the platform, and
 * a successful init creates the float menu and starts the Sogou login. A successful Sogou login
 * sends the session key and user id to GotUserInfoTask, which reports the final result to
 * loginListener. Pay first asks GotPayOrderTask for an order number, then starts the Sogou payment
 * with it. Context, payInfo and both listeners are fields that each call overwrites and that the
 * async callbacks read later.
 */
package cn.welleno.sdk.multisdk.sogou;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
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

import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;

import java.util.HashMap;
import java.util.Map;

public class sogouGame implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";

	private ConfigInfo configInfo; // GoGame配置文件
	private PayInfo payInfo; // 支付信息
	private GotPayOrderTask payTask; // 支付任务
	private GotUserInfoTask userInfoTask; // 获取用户信息
	private Context context; // 应用上下文
	private ResultListener loginListener; // 登录回调
	private ResultListener payListener; // 支付回调
	private SDKCallBackListener cbListener; // 回调
	/**
	 * Set to true only in initSuccess; login reads it to choose between a fresh init and a direct
	 * login.
	 */
	private boolean initSdk = false;// sdk是否已初始化完毕

	/**
	 * Null until platform init succeeds, so every use is guarded.
	 */
	private FloatMenu mFloatMenu;// 浮动菜单
	private SogouGamePlatform mSogouGamePlatform;

	/**
	 * Only gets the platform instance; preparing and initializing the platform waits until the
	 * first login call.
	 */
	public sogouGame(Context context, ConfigInfo configInfo) {
		mSogouGamePlatform = SogouGamePlatform.getInstance();
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	/**
	 * 支付
	 */
	private void SogouSdkPay() {
		// Locks this instance while payTask is replaced and the request is sent; the callbacks run
		// later, outside the lock.
		synchronized (sogouGame.this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotFail(int errorCode, String error) {
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
									+ errorCode + ",msg=" + error);
							if (payListener != null) {
								payListener.onFailture(2004,
										"用户未完成支付操作");
							}
						}

						@Override
						public void onGotOrderNumber(String userOrder) {
							// A null order number gets no callback at all, so payListener hears
							// nothing in that case.
							if (userOrder != null) {

								// One Bundle serves both reports: it goes out with Key 2001 and
								// the order number once the order exists, then paySuccess changes
								// Key to 2000 and sends the same Bundle again. payListener can get
								// onSuccess twice and must check Key.
								final Bundle dataInfo = new Bundle();

								dataInfo.putInt("Key",
										2001);
								dataInfo.putString("UserOrder", userOrder);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}

								// The cast drops the fraction, so an amount of 6.5 becomes 6.
								int totalFee = (int) payInfo.getAmount()
										.floatValue();
								String productName = payInfo.getProductName();
								Map<String, Object> payParams = new HashMap<String, Object>();
								payParams.put("currency",
										configInfo.getGameName());
								payParams.put("rate", 10f);
								payParams.put("product_name", productName);
								payParams.put("amount", totalFee);
								// The order number from the order request goes to the platform as
								// app_data.
								payParams.put("app_data", userOrder);
								payParams.put("appmodes", false);
								mSogouGamePlatform.pay(context, payParams,
										new PayCallbackListener() {

											@Override
											public void payFail(int code,
													String orderId,
													String appData) {
												// orderId may be null on failure, so it is only
												// logged when present.
												if (orderId != null) {
													Log.e(TAG, "payFail code:"
															+ code + "orderId:"
															+ orderId
															+ " appData:"
															+ appData);
												} else {
													Log.e(TAG, "payFail code:"
															+ code
															+ " appData:"
															+ appData);
												}
												if (payListener != null) {
													// Any Sogou payment failure is reported as code
													// 2004, whatever its own code was.
													payListener.onFailture(2004,
															"用户未完成支付操作");
												}
											}

											@Override
											public void paySuccess(
													String orderId,
													String appData) {
												Log.d(TAG,
														"paySuccess orderId:"
																+ orderId
																+ " appData:"
																+ appData);
												Utils.showLog(Utils.DEBUG, TAG,
														"支付成功" + appData);
												// This changes Key in the Bundle that was already
												// sent with 2001.
												dataInfo.putInt("Key",
														2000);
												if (payListener != null) {
													payListener
															.onSuccess(dataInfo);
													Utils.showLog(Utils.DEBUG,
															TAG,
															"支付成功->dataInfo:"
																	+ dataInfo);
												}
											}
										});
							}
						}
					});
		}
	}

	/**
	 * 初始化搜狗SDK
	 */
	private void initSogouSdk() {
		SogouGameConfig config = new SogouGameConfig();
		config.devMode = ConfigInfo.isDebug();// 是否开发者模式
		// Integer.parseInt throws NumberFormatException if the configured game id is not numeric.
		config.gid = Integer.parseInt(configInfo.getGameId());// 游戏id
		config.appKey = configInfo.getAppkey();// 分配的appKey
		config.gameName = configInfo.getGameName();// 游戏名称
		// prepare is given the config before init is called.
		mSogouGamePlatform.prepare(context, config);
		mSogouGamePlatform.openLogInfo();
		mSogouGamePlatform.init(context, new InitCallbackListener() {
			@Override
			public void initFail(int code, String msg) {
				// 初始化失败
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				// Init only starts from login, so an init failure is reported to the login
				// listener as code 1000.
				if (loginListener != null) {
					loginListener.onFailture(1000, msg);
				}
			}

			@Override
			public void initSuccess() {
				// 初始化成功
				initSdk = true;
				// The menu is created before SogouLogin runs, so loginSuccess can show it.
				mFloatMenu = mSogouGamePlatform.createFloatMenu(context, true);
				// 搜狗登录
				SogouLogin();
			}
		});
	}

	public static sogouGame newInstance(Context context, ConfigInfo configInfo) {
		return new sogouGame(context, configInfo);
	}

	/**
	 * 登录GO服务器
	 */
	private void onGotUserInfoByToken(String token, String uid) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		// Each call replaces userInfoTask. The Sogou session key is sent as the token and the
		// Sogou user id as the uid.
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, uid,
				new UserInfoListener(){
			
			@Override
			public void onGotFail(int errorCode, String error) {
				if (loginListener != null) {
					loginListener.onFailture(1000,
							ResUtil.getResStr(context, "get_user_fail"));
				}
			}

			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				// A null user and a user that fails isValid both count as the request failing and
				// get the same 1000 message.
				if (userInfo != null && userInfo.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());
					
					// Saves the server-given login time under key "LogTime" in the "INSTALLATION"
					// store.
					SPUtil.saveSysMap(context, "INSTALLATION",
							"LogTime", userInfo.getLoginTime());
					Bundle bundle = new Bundle();
					// The caller receives the Go account and Go user id, not the Sogou ones.
					bundle.putString("Account",
							userInfo.getGoUserAccount());
					bundle.putString("UserId", userInfo
							.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}
				} else {
					/* Token无效 */
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
				}

			}

		});

	}

	/**
	 * 搜狗登录
	 */
	public void SogouLogin() {
		// Public and also called from initSuccess; it locks this instance while the login request
		// is sent.
		synchronized (sogouGame.this) {
			mSogouGamePlatform.login(context, new LoginCallbackListener() {
				@Override
				public void loginFail(int code, String msg) {
					Log.d(TAG, "CP loginFail:" + msg);
					Utils.showLog(Utils.DEBUG, TAG, "用户登录失败或取消登录");
					if (loginListener != null) {// 登录失败回调
						// Every Sogou login failure is reported as 1001, whatever its code.
						loginListener.onFailture(
								1001, "用户取消登录");
			   
					}
				}

				@Override
				public void loginSuccess(int code, UserInfo userInfo) {
					Log.d(TAG, "CP loginSuccess:" + userInfo);
					if (mFloatMenu != null) {
						// Puts the menu at (10, 100) and shows it once the user has logged in.
						mFloatMenu.setParamsXY(10, 100);
						mFloatMenu.show();
						// 设置切换用户的监听
						mFloatMenu
								.setSwitchUserListener(new SwitchUserListener() {
									@Override
									public void switchSuccess(int code,
											UserInfo userInfo) {
										// 用户切换成功
									}

									@Override
									public void switchFail(int code, String msg) {
										// 用户切换失败或取消
									}
								});
					}
					// 登录GO账号
					onGotUserInfoByToken(userInfo.getSessionKey(), userInfo
							.getUserId().toString());
				}
			});

		}
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// context must be an Activity because of the cast below. The value stored here is also
		// used by later SDK calls.
		this.context = context;
		this.loginListener = loginListener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Before the first init succeeds, every login call starts init again. After that,
				// login goes straight to SogouLogin.
				if (initSdk) {
					SogouLogin();
				} else {
					initSogouSdk();
				}

			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}

	@Override
	public void logout(Context context, cn.welleno.api.UserInfo userInfo,
			final SDKCallBackListener listener) {
		// Asks the platform to exit. On completion it shows a toast and calls listener with 2007,
		// so listener must not be null.
		mSogouGamePlatform.exit(new OnExitListener(context) {
			@Override
			public void onCompleted() {
				Toast.makeText(context, "成功退出", Toast.LENGTH_SHORT).show();
				listener.onCallBack(2007, "用户退出账号");
			}
		});
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payListener) {
		// Replacing these fields means a second pay before the first finishes sends the first
		// payment's callbacks to the new listener.
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SogouSdkPay();
			}
		});
	}

	@Override
	public void onPause(Context context) {
		// 浮动菜单在初始化成功后才创建
		if (mFloatMenu != null) {
			// Hides the float menu while paused; onResume shows it again. Both do nothing before
			// init creates it.
			mFloatMenu.hide();
		}
	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void onResume(Context context) {
		// Shows the menu again on resume, even if it was never shown after login.
		if (mFloatMenu != null) {
			mFloatMenu.show();
		}
	}

}
