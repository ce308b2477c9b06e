/*
 * Connects the 4399 OperateCenter SDK to the shared multi-SDK interfaces the game calls for login,
 * payment, logout, account switching, role data and lifecycle. OperateCenter initialises
 * asynchronously, so login either starts at once when initSdk is set, or sets isLogining so that
 * onInitFinished starts it when init completes. A successful SDK login is traded through
 * GotUserInfoTask for the platform's own account and user id, which go to loginListener. Payment
 * first gets an order number from GotPayOrderTask, reports it, then passes it to
 * OperateCenter.recharge. Listeners and payInfo are fields that each call overwrites, so only the
 * latest login or pay request gets results.
 */
package cn.welleno.sdk.multisdk.m4399;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKSwitchAccountInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

public class M4399Game implements MultiSDKLifeMangeInterface,
		MultiSDKDataInterface, MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKSwitchAccountInterface {
	public static final String TAG = "GoGameSDK";
	private GotPayOrderTask payTask;
	private ConfigInfo configInfo;
	private SDKCallBackListener cbListener;
	/**
	 * Activity handed to every OperateCenter call; login and pay replace it by casting their
	 * Context, so both need an Activity.
	 */
	private Activity mCurrentActivity;
	private Context context;
	private PayInfo payInfo;
	private ResultListener payListener;
	private GotUserInfoTask userInfoTask;
	private ResultListener loginListener;
	private long mExitTime;
	OperateCenter mOpeCenter;
	/**
	 * Becomes true only in onInitFinished and false in destroySDK; login reads it to choose
	 * between logging in and initialising first.
	 */
	private boolean initSdk = false;
	/**
	 * Set when login arrives before init has finished; cleared only after a successful SDK login,
	 * so after a failure a later init callback starts login again.
	 */
	private boolean isLogining = false;
	/**
	 * Holds the order number most recently returned by the server, which recharge sends to the
	 * SDK.
	 */
	private String order_num = "";
	Bundle dataInfo;

	/**
	 * Only an Activity triggers initialisation here; with any other Context, init waits for the
	 * first login call.
	 */
	public M4399Game(Context context, ConfigInfo configInfo) {

		Utils.showLog(Utils.DEBUG, "GoGameSDK", "Game_4399 sdk init");
		this.configInfo = configInfo;
		this.context = context;
		if (context instanceof Activity) {
			mCurrentActivity = (Activity) context;
			initSDK();
		}
	}

	private void destroySDK() {
		if (mOpeCenter != null) {
			mOpeCenter.destroy();
			// Nulling the field makes a second destroy a no-op; the next login initialises the SDK again.
			mOpeCenter = null;
			initSdk = false;
		}
	}

	/**
	 * The config takes the first entry of ORIENTATION and POP_STYLES (landscape, style one) and
	 * uses the configured game id as the game key.
	 */
	private void initSDK() {
		mOpeCenter = OperateCenter.getInstance();

		Utils.debug(TAG, "initSDK()-->key=" + configInfo.getGameId());

		OperateCenterConfig mConfig = new OperateCenterConfig.Builder(
				mCurrentActivity)
				.setDebugEnabled(false)
				.setOrientation(M4399Game.ORIENTATION[0])
				.setPopLogoStyle(M4399Game.POP_STYLES[0])
				.setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
				.setSupportExcess(false).setGameKey(configInfo.getGameId())
				.build();
		mOpeCenter.setConfig(mConfig);

		// Both the switch-account and logout callbacks report 2006 to cbListener, so
		// setCallBackListener must have been called before either can fire.
		mOpeCenter.init(mCurrentActivity, new OperateCenter.OnInitGloabListener() {

			@Override
			public void onInitFinished(boolean isLogin, User user) {
				initSdk = true;
				// Completes a login that was requested while init was still running.
				if (isLogining) {
					m4399Login();
				}
				// Only checked when the runtime has assertions enabled; otherwise the line has no
				// effect.
				assert isLogin == mOpeCenter.isLogin();
				Utils.showLog(Utils.DEBUG, "GoGameSDK", isLogin + ": " + user);
			}

			@Override
			public void onSwitchUserAccountFinished(User user) {
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "Switch Account: " + user.toString());
				cbListener.onCallBack(2006,
						"用户切换账号");

			}

			@Override
			public void onUserAccountLogout(boolean fromUserCenter, int code) {
				String isFromUserCenter = fromUserCenter ? "从用户中心退出"
						: "不是从用户中心退出";
				Utils.showLog(Utils.DEBUG, "GoGameSDK", OperateCenter.getResultMsg(code) + "(" + isFromUserCenter
						+ ")");
				cbListener.onCallBack(2006,
						"用户切换账号");
			}
		});
	}

	private void m4399Login() {
		mOpeCenter.login(mCurrentActivity, new OperateCenter.OnLoginFinishedListener() {
					@Override
					public void onLoginFinished(boolean success, int code, User user) {
						String msg = OperateCenter.getResultMsg(code) + ": " + user;
						Utils.showLog(Utils.DEBUG, "GoGameSDK", "m4399Login-->" + msg);
						// A non-null user is needed because its uid and state are sent to the
						// server next.
						if (success && user != null) {
							isLogining = false;
							onGotUserInfoByToken(user, "");
						} else {
							Utils.showMsg(mCurrentActivity, "登陆失败！" + msg);
							// An SDK failure reaches the game as code 1000 with the SDK's own
							// result message.
							loginListener.onFailture(1000, OperateCenter.getResultMsg(code));
						}
					}
				});
	}

	private void m4399SdkPay() {
		payTask = GotPayOrderTask.newInstance();
		// The server creates the order first; the SDK recharge only starts after a non-null order
		// number comes back.
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String result) {
				if (result != null) {
					// One Bundle serves both reports: first Key 2001 with UserOrder, then on
					// recharge success Key is overwritten to 2000 while UserOrder stays.
					Bundle dataInfo = new Bundle();
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", result);
					if (payListener != null) {
						payListener.onSuccess(dataInfo);
					}
					order_num = result;
					// intValue drops any fraction, so an amount of 6.9 is sent to recharge as 6.
					int productPrice = payInfo.getAmount().intValue();
					mOpeCenter.recharge(mCurrentActivity, productPrice, order_num, payInfo.getProductName(),
							new OperateCenter.OnRechargeFinishedListener() {
								@Override
								public void onRechargeFinished(boolean success, int code, String orderInfo) {
									if (success) {
										dataInfo.putInt("Key", 2000);
										if (payListener != null) {
											payListener.onSuccess(dataInfo);
										}
									} else {
										if (payListener != null) {
											payListener.onFailture(2004,
													"用户未完成支付操作");
										}
									}
								}
							});
				} else {
					// A null order number is handled like a request failure and reported as 2004.
					Utils.showMsg(context, "创建订单失败，请稍后重试");
					if (payListener != null) {
						payListener.onFailture(2004,
								"用户未完成支付操作");
					}
				}
			}

			@Override
			public void onGotFail(int resultcode, String msg) {
				Utils.showMsg(context, "支付失败!msg=" + msg);
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "支付失败！code= " + resultcode + ",msg=" + msg);
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		});
	}

	public static M4399Game newInstance(Context context, ConfigInfo configInfo) {
		return new M4399Game(context, configInfo);
	}

	/**
	 * Sends the SDK user's uid and state to GotUserInfoTask, which returns the platform account
	 * reported to loginListener.
	 */
	private void onGotUserInfoByToken(User user, String session) {
		userInfoTask = GotUserInfoTask.newInstance();
		String uid = user.getUid();
		String state = user.getState();
		userInfoTask.doRequest(context, configInfo, state, uid, new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				if (userInfo != null) {
					Utils.showLog(Utils.DEBUG, "GoGameSDK", "登录成功！返回,OppoUserID:"
							+ userInfo.getUserId() + ",GoUserID:"
							+ userInfo.getGoUserId());
					// Saves the login time under the INSTALLATION map so it can be read later.
					SPUtil.saveSysMap(context,
							"INSTALLATION",
							"LogTime", userInfo.getLoginTime());// 保存用户登陆时间
					Bundle bundle = new Bundle();
					bundle.putString("Account", userInfo.getGoUserAccount());
					bundle.putString("UserId", userInfo.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}
				} else {

					// A null user info and a request failure both give 1000 with the get_user_fail
					// string.
					if (loginListener != null) {
						loginListener
								.onFailture(1000, ResUtil
										.getResStr(context, "get_user_fail"));
					}

				}
			}

			@Override
			public void onGotFail(int resultcode, String msg) {

				if (loginListener != null) {
					loginListener.onFailture(1000,
							ResUtil.getResStr(context, "get_user_fail"));
				}
			}
		});
	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		// Replaces the context, activity and listener from any earlier call before the SDK work is
		// queued.
		this.context = context;
		mCurrentActivity = (Activity) context;
		this.loginListener = loginListener;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (initSdk) {
					m4399Login();
				} else {
					isLogining = true;
					initSDK();
				}
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {
		// The SDK decides whether to quit; only a confirmed quit destroys the SDK and reports
		// 2007, and otherwise the listener is never called.
		mOpeCenter.shouldQuitGame(context, new  OperateCenter.OnQuitGameListener() {
			
			@Override
			public void onQuitGame(boolean shouldQuit) {
				if(shouldQuit){
					destroySDK();
					listener.onCallBack(
							2007,
							"用户退出账号");
				}
				
			}
		});

	}

	@Override
	public void onDestroy(Context context) {
		// After this, the next login finds initSdk false and initialises again.
		destroySDK();
	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		// Stores payInfo and the listener before queuing, because m4399SdkPay reads them from the
		// fields.
		this.context = context;
		mCurrentActivity = (Activity) context;
		this.payListener = listener;
		this.payInfo = payInfo;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 支付
				m4399SdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}

	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		// The zone id is turned into a String because that is what the SDK server setting takes.
		mOpeCenter.setServer(String.valueOf(userInfo.getZoneId()));
	}

	/**
	 * Indexed in parallel with nothing; initSDK reads only index 0 of this array.
	 */
	public static final Integer[] ORIENTATION = new Integer[] {
		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
		ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
		ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT};

	public static final OperateCenterConfig.PopLogoStyle[] POP_STYLES = new OperateCenterConfig.PopLogoStyle[] {
		OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE, OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_TWO,
		OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE, OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR};
	
	 /**
	  * Display names for POP_STYLES, matched by index.
	  */
	 public static final String[] POP_STYLE_NAMES = new String[] {"黄色", "数字", "豆娃", "熊猫"};

	@Override
	public void switchAccount(Context context, UserInfo user, final ResultListener listener) {
		// Result goes to the listener passed in here, not to loginListener or cbListener.
		mOpeCenter.switchAccount(context, new OperateCenter.OnLoginFinishedListener() {
			
			@Override
			public void onLoginFinished(boolean isLogin, int code, User user) {
				// A switch is reported with a null Bundle; a cancelled or failed one as failure 1000.
				if (isLogin) {
					listener.onSuccess(null);
				} else {
					listener.onFailture(1000, OperateCenter.getResultMsg(code));
				}
			}
		});
		
	}
	
}
