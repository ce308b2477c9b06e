/*
 * Adapts the UCGameSDK to the program's multi-SDK interfaces for initialisation, login, payment,
 * role data, exit and activity lifecycle. Login runs init first when needed; the init callback
 * then starts the SDK login. A successful SDK login yields a sid, which is exchanged with the game
 * server through UserInfoTask before the ResultListener hears of success. Payment first obtains an
 * order number from GotPayOrderTask and then opens the SDK pay screen. The SDK result is reported
 * back on the same listener. The fields ac, listener, orderNumber, isInit and isLogin are shared
 * state, overwritten by each entry call and read by the asynchronous callbacks.
 */
package cn.welleno.sdk.multisdk.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.common.task.UserInfoTask;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGame implements MultiSDKDataInterface, MultiSDKInterface,
		MultiSDKLifeMangeInterface {
	private static final String TAG = "GameSDK_UC";
	/**
	 * Replaced by login, pay, onPause and onResume, so every UCGameSDK call and dialog uses
	 * whichever Activity was passed most recently.
	 */
	private Activity ac;
	private ConfigInfo configInfo;
	private ResultListener listener;
	private String orderNumber;
	private ProgressDialog mProgress;
	private SdkUserInfo mUserInfo;
	private GotPayOrderTask payTask;
	private UserInfoTask userInfoTask;
	/**
	 * Set true on the first successful SDK login and never cleared in this class; it gates the
	 * float button calls and suppresses the -600 cancel report after a login has succeeded.
	 */
	private boolean isLogin;
	private PayInfo payInfo;
	private Context me;
	/**
	 * Passed as they stand to the logout callback; nothing in this class assigns code or msg, so
	 * they hold 0 and null there.
	 */
	private int code;
	private boolean isInit;
	/**
	 * When true, a 0 from the init callback starts ucSdkLogin; it is cleared before that call so
	 * one init triggers at most one login.
	 */
	private boolean isOnApp = true;// a login waits for init to finish
	private String msg;

	/**
	 * Init starts here only when given an Activity; otherwise ac stays null and init waits for
	 * login. isOnApp is cleared after the call so this init does not log in by itself, and isInit
	 * is always false at this point.
	 */
	public UCGame(Context me, ConfigInfo config) {
		this.configInfo = config;
		this.me = me;
		if (me instanceof Activity) {
			this.ac = (Activity) me;
			if (!this.isInit) {
				ucSdkInit();
				this.isOnApp = false;
			}
		}
	}

	/**
	 * Posted to the UI thread; the button's callback only logs, and creation failures are printed
	 * without being reported to any listener. It is called on each login success and each
	 * onResume.
	 */
	private void ucSdkCreateFloatButton() {
		this.ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(UCGame.this.ac,
							new UCCallbackListener<String>() {
								public void callback(int statuscode, String data) {
									Utils.showLog(Utils.DEBUG, TAG,
											"SelectServerActivity`floatButton Callback"
													+ "statusCode == "
													+ statuscode
													+ "  data == " + data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkDestoryFloatButton() {
		this.ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(UCGame.this.ac);
			}
		});
	}

	/**
	 * Reacts to login status codes: -10 (logged as NO_INIT) sets isOnApp and re-runs init, so the
	 * login resumes once init returns 0. -600 reports 1001 only if no login has succeeded yet. Any
	 * other code besides 0 is logged and otherwise ignored.
	 */
	private UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int statusCode, String data) {
			Utils.showLog(
					Utils.DEBUG,
					TAG,
					"UCGameSdk登录接口返回数据:code=" + statusCode + ",msg="
							+ data);
			switch (statusCode) {
			case -10:
				UCGame.this.isOnApp = true;
				UCGame.this.ucSdkInit();
				Utils.showLog(Utils.ERROE, TAG, "NO_INIT");
				break;
			case -600:
				Utils.showLog(Utils.ERROE, TAG, "LOGIN_EXIT");
				if (!UCGame.this.isLogin) {
					UCGame.this.listener.onFailture(1001, "用户取消登录");
				}
				break;
			case 0:
				// The SDK's sid serves as the token for the server exchange; if it is empty, the
				// event is only logged and the listener gets no callback.
				String token = UCGameSDK.defaultSDK().getSid();

				Utils.showPriLog(Utils.DEBUG, TAG, "login success:sid=" + token);
				UCGame.this.isLogin = true;
				UCGame.this.ucSdkCreateFloatButton();
				UCGame.this.ucSdkShowFloatButton(true);
				if ((!TextUtils.isEmpty(token)))
					UCGame.this.onGotUserInfoByToken(token);
				else
					Utils.showLog(Utils.ERROE, TAG,
							"token Or memberId is null");
			}
		}
	};
	/**
	 * -500 and -10 both reach the listener as 2004. On 0, the program's own orderNumber is
	 * reported as "UserOrder" with key 2002, while the SDK's orderId is only logged. A null
	 * orderInfo produces no callback.
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		@Override
		public void callback(int statusCode, OrderInfo orderInfo) {
			switch (statusCode) {
			case -500:
				Utils.showLog(Utils.ERROE, TAG, "用户退出充值界面");
				if (UCGame.this.listener != null)
					UCGame.this.listener.onFailture(2004, "用户未完成支付操作");
				break;
			case -10:
				Utils.showLog(Utils.ERROE, TAG, "PAY NO_INIT");
				if (UCGame.this.listener != null)
					UCGame.this.listener.onFailture(2004, "用户未完成支付操作");
				break;
			case 0:
				Utils.showLog(Utils.DEBUG, TAG, "Pay SUCCESS");
				if (orderInfo != null) {
					String orderId = orderInfo.getOrderId();
					float amount = orderInfo.getOrderAmount();
					int payWay = orderInfo.getPayWay();
					String payWayName = orderInfo.getPayWayName();

					Utils.showPriLog(Utils.DEBUG, TAG, orderId + "," + amount
							+ "," + payWay + "," + payWayName);

					Bundle b = new Bundle();
					b.putInt("Key", 2002);
					b.putString("UserOrder", UCGame.this.orderNumber);
					if (UCGame.this.listener != null)
						UCGame.this.listener.onSuccess(b);
				} else {
					Utils.showLog(Utils.ERROE, TAG, "orderInfo is null");
				}
			}
		}
	};

	/**
	 * Does nothing when checkNetwork fails; a later login call retries, because isInit is still
	 * false. The logout listener is registered again on every attempt.
	 */
	private void ucSdkInit() {
		if (checkNetwork()) {
			userLogoutListen();
			try {
				GameParamInfo gameParamInfo = new GameParamInfo();
				// All three ids share one try block, so a non-numeric cpId leaves gameId and
				// serverId unset too; init then continues with whatever was set.
				try {
					gameParamInfo.setCpId(Integer.parseInt(this.configInfo
							.getCpId()));
					gameParamInfo.setGameId(Integer.parseInt(this.configInfo
							.getGameId()));
					gameParamInfo.setServerId(Integer.parseInt(this.configInfo
							.getServerSeqNum()));
					Utils.showLog(Utils.DEBUG, TAG, "初始化参数"
							+ this.configInfo.getCpId() + "-"
							+ this.configInfo.getGameId() + "-"
							+ this.configInfo.getServerSeqNum());
				} catch (Exception e) {
					e.printStackTrace();
				}

				gameParamInfo.setFeatureSwitch(new FeatureSwitch(true, false));

				// The SDK's orientation follows the current Activity's orientation as read by
				// Utils.isLand.
				if (Utils.isLand(this.ac)) {
					UCGameSDK.defaultSDK().setOrientation(
							UCOrientation.LANDSCAPE);
				} else {
					UCGameSDK.defaultSDK().setOrientation(
							UCOrientation.PORTRAIT);
				}
				UCGameSDK.defaultSDK().setLoginUISwitch(
						UCLoginFaceType.USE_WIDGET);

				UCGameSDK.defaultSDK().initSDK(this.ac,
						UCLogLevel.DEBUG, ConfigInfo.isDebug(), gameParamInfo,
						new UCCallbackListener<String>() {
							public void callback(int statuscode, String data) {
								Utils.showLog(
										Utils.DEBUG,
										TAG,
										"UCGameSDK初始化接口返回数据 msg:" + data + ",code:"
												+ statuscode + ",debug:"
												+ ConfigInfo.isDebug() + "\n");
								// -100 calls ucSdkInit again from inside its own callback. 0 marks
								// init done and starts a pending login. Other codes are ignored.
								switch (statuscode) {
								case -100:
									// init failed: try again
									Utils.showLog(
											Utils.ERROE,
											UCGame.TAG,
											"初始化失败，重新初始化");
									UCGame.this.ucSdkInit();
									break;
								case 0:
									UCGame.this.isInit = true;
									if (UCGame.this.isOnApp) {
										UCGame.this.isOnApp = false;
										UCGame.this.ucSdkLogin();
									}
									break;
								default:
								}
							}
						});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the UI thread. The result arrives in loginCallbackListener; only a null-listener
	 * exception is reported here, as 1000.
	 */
	private void ucSdkLogin() {
		this.ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().login(UCGame.this.ac,
							UCGame.this.loginCallbackListener);
					Utils.showLog(Utils.DEBUG, TAG, "defaultSDK().login()");
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
					UCGame.this.listener.onFailture(1000, "用户登录失败");
				}
			}
		});
	}

	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}

	/**
	 * Reads orderNumber and payInfo from fields, so pay must set both first. The custom info
	 * carries the program's order number so the server notification can be matched to it. For
	 * example, an amount of 6 becomes 6.0f. A failure to register the listener is swallowed, so no
	 * callback follows.
	 */
	private void ucSdkPay() {
		PaymentInfo payInfo = new PaymentInfo();
		payInfo.setCustomInfo(this.orderNumber);
		payInfo.setServerId(Integer.parseInt(this.configInfo.getServerSeqNum()));
		payInfo.setNotifyUrl("http://203.0.113.10/api/interface_v2.php?c=IOtherOrder&m=ICallbackOrder4");
		float goldCount = this.payInfo.getAmount().floatValue();
		payInfo.setAmount(goldCount);
		try {
			UCGameSDK.defaultSDK().pay(this.ac, payInfo, this.payResultListener);
		} catch (UCCallbackListenerNullException e) {
		}
	}

	/**
	 * Shows or hides the button at the fixed position 100.0, 50.0; hiding reuses this method with
	 * flag false.
	 */
	private void ucSdkShowFloatButton(final boolean flag) {
		this.ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(UCGame.this.ac,
							100.0D, 50.0D, flag);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns false at once, while the dialog is still showing; the user's choice does not feed
	 * back into the caller.
	 */
	public boolean checkNetwork() {
		boolean isOk = true;
		if (!NetworkUtil.isNetworkAvailable(this.me)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.ac);
			builder.setMessage("网络未连接,请设置网络");
			builder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.settings.SETTINGS");
							UCGame.this.ac.startActivity(intent);
						}
					});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Ends the whole process, not just this Activity.
					System.exit(0);
				}
			});
			builder.show();
			isOk = false;
		}
		return isOk;
	}

	@Override
	public void login(Context me, ResultListener listener) {
		this.listener = listener;
		this.ac = ((Activity) me);
		if (!this.isInit) {
			this.isOnApp = true;
			ucSdkInit();
		} else
			ucSdkLogin();
	}

	@Override
	public void logout(final Context me,
			final UserInfo userInfo,
			final SDKCallBackListener listener) {
		// Only -702 forwards to the caller's listener; -703 and every other code end without a
		// callback.
		UCGameSDK.defaultSDK().exitSDK((Activity) me,
				new UCCallbackListener<String>() {
					public void callback(int statuscode, String data) {

						switch (statuscode) {
						case -703:
							break;
						case -702:
							Utils.showLog(Utils.DEBUG, TAG, "UC Game Logout");
							listener.onCallBack(UCGame.this.code,
									UCGame.this.msg);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onDestroy(Context context) {
		Utils.showLog(Utils.DEBUG, TAG, "onDestory");

	}

	/**
	 * Reuses one UserInfoTask across logins, and the progress dialog's cancel aborts its request.
	 * mUserInfo is built from config and then given the sid and phone code. MD5 runs after those
	 * are set and before toJsonStr.
	 */
	public void onGotUserInfoByToken(String token) {
		if (this.userInfoTask == null) {
			this.userInfoTask = UserInfoTask.newInstance();
		}

		showDialog("登录成功！正在获取您的账号信息，请稍候");

		this.mUserInfo = new SdkUserInfo(this.configInfo.getGoAppid(),
				this.configInfo.getChannelId(),
				new StringBuilder(String.valueOf(this.configInfo.getUsesdk()))
						.toString());

		this.mUserInfo.setSessionId(token);
		this.mUserInfo.setPhoneMd5Code(Utils.getPhoneCode(this.ac));
		this.mUserInfo.MD5("LogoutOther", this.configInfo.getGoAppKey());

		String jsonStr = this.mUserInfo.toJsonStr();
		this.userInfoTask.doRequest(this.ac, "https://api.gamesdk.example/interface_v2.php?c=IOtherGame&m=IGameActivation", jsonStr,
				new UserInfoListener() {
					@Override
					public void onGotFail(int code, String msg) {
						Utils.showLog(Utils.ERROE, TAG,
								"登录失败！返回MSG:" + msg);
						UCGame.this.listener.onFailture(1000,
								ResUtil.getResStr(UCGame.this.ac, "get_user_fail"));
						ProgressUtil.dismiss(UCGame.this.mProgress);
					}

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						ProgressUtil.dismiss(UCGame.this.mProgress);
						// The success bundle carries the program's account and GoUserId, not the
						// SDK user id. The login time is also kept in the INSTALLATION
						// preferences. A null or invalid reply reports 1000.
						if ((userInfo != null) && (userInfo.isValid())) {
							Utils.showPriLog(
									Utils.DEBUG,
									TAG,
									"登录成功！返回,UCUserID:"
											+ userInfo.getUserId()
											+ ",GoUserID:"
											+ userInfo.getGoUserId());

							UCGame.this.mUserInfo.setUserId(userInfo.getUserId());
							UCGame.this.mUserInfo.setGoUserId(userInfo
									.getGoUserId());
							UCGame.this.mUserInfo.setGoUserAccount(userInfo
									.getGoUserAccount());
							UCGame.this.mUserInfo.setLoginTime(userInfo
									.getLoginTime());
							UCGame.this.mUserInfo.setSessionId(userInfo
									.getSessionId());

							SPUtil.saveSysMap(UCGame.this.ac,
									"INSTALLATION",
									"LogTime",
									userInfo.getLoginTime());

							Bundle b = new Bundle();
							b.putString("Account", userInfo.getGoUserAccount());
							b.putString("UserId", userInfo.getGoUserId());
							UCGame.this.listener.onSuccess(b);
						} else {
							Utils.showLog(
									Utils.ERROE,
									TAG,
									"登录失败！返回MSG:"
											+ ResUtil.getResStr(
													UCGame.this.ac, "get_user_fail"));
							UCGame.this.listener.onFailture(
									1000,
									ResUtil.getResStr(UCGame.this.ac,
											"get_user_fail"));
						}
					}
				});
	}

	@Override
	public void onPause(Context me) {
		Utils.showLog(Utils.DEBUG, TAG, "onPause");
		// The Activity is refreshed before hiding so the UI-thread post targets the current one.
		this.ac = ((Activity) me);
		if (this.isLogin)
			ucSdkShowFloatButton(false);
	}

	@Override
	public void onResume(Context me) {
		Utils.showLog(Utils.DEBUG, TAG, "onResume");
		this.ac = ((Activity) me);
		if (this.isLogin) {
			// The button is created again before being shown, on every resume while logged in.
			ucSdkCreateFloatButton();
			ucSdkShowFloatButton(true);
			Utils.showLog(Utils.DEBUG, TAG, "ShowFloatButton");
		}
	}

	@Override
	public void pay(final Context me, PayInfo payInfo, final ResultListener listener) {
		this.listener = listener;
		this.payInfo = payInfo;
		this.ac = ((Activity) me);

		if (this.payTask == null) {
			this.payTask = GotPayOrderTask.newInstance();
		}
		this.payTask.doRequest(me, this.configInfo, payInfo,
				new PayInfoListener() {
					@Override
					public void onGotFail(int code, String msg) {
						Utils.showMsg(me, "支付失败！code= " + code + ",msg=" + msg);
						listener.onFailture(2004, "用户未完成支付操作");
					}

					@Override
					public void onGotOrderNumber(String orderNumber) {
						if (orderNumber != null) {
							Bundle b = new Bundle();
							b.putInt("Key", 2001);
							b.putString("UserOrder", orderNumber);

							if (listener != null) {
								listener.onSuccess(b);
							}

							// Must be stored before ucSdkPay, which reads the field, and before
							// the SDK callback reports it. A null order number only shows a toast.
							UCGame.this.orderNumber = orderNumber;

							UCGame.this.ucSdkPay();
						} else {
							Utils.showMsg(me, "创建订单失败，请稍后重试");
						}
					}
				});
	}

	/**
	 * Each call creates a new dialog and replaces mProgress, so only the latest one is dismissed
	 * by the user-info callbacks.
	 */
	public void showDialog(String msg) {
		this.mProgress = new ProgressDialog(this.ac);
		ProgressUtil.setText(this.mProgress, "", msg, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (UCGame.this.userInfoTask != null)
					UCGame.this.userInfoTask.doCancel();
			}
		});
		this.mProgress.show();
	}

	/**
	 * Sends the role to the UCGameSDK as "loginGameRole" and then forwards it to the GoGameSDK
	 * instance. Any exception, including one from the first step, skips the forward silently.
	 */
	@Override
	public void submitRoleData(Context me, UserInfo userInfo) {
		try {
			JSONObject object = new JSONObject();
			object.put("roleId", userInfo.getUserId());
			object.put("roleName", userInfo.getNickName());
			object.put("roleLevel", userInfo.getGame_grade());
			object.put("zoneId", userInfo.getZoneId());
			object.put("zoneName", userInfo.getZoneName());
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", object);
			Utils.showLog(Utils.DEBUG, TAG, "提交游戏扩展数据功能调用成功");
			GoGameSDK.getGoGameSDK().getSdk().submitData(me, userInfo);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Maps notify codes to actions: -10 re-runs init, -11 starts login, 0 destroys the float
	 * button, and -2 calls the SDK logout. None of these clear isLogin, so the button returns on
	 * the next onResume.
	 */
	public void userLogoutListen() {
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String data) {
							String pramsg = "游戏接收到用户退出通知。" + data + code;
							Utils.showLog(Utils.DEBUG, TAG, pramsg);
							if (code == -10) {
								UCGame.this.ucSdkInit();
							}
							if (code == -11) {
								UCGame.this.ucSdkLogin();
							}
							if (code == 0) {
								UCGame.this.ucSdkDestoryFloatButton();
							}
							if (code == -2) {
								UCGame.this.ucSdkLogout();
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
		}
	}
}
