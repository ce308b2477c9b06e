/*
 * Connects the Wandoujia game SDK to the multi-SDK login and payment interfaces. Login first
 * initializes the SDK on an Activity, then calls wdjSDKLogin, which passes the Wandoujia token and
 * id to onGotUserInfoByToken. That method posts a signed JSON request to the backend activation
 * endpoint and returns the game account and user id through the listener. Pay first asks the
 * backend for an order number, then starts a Wandoujia payment on the UI thread. The
 * WandouGamesApi object is static and shared by all instances, while context, listener and
 * mUserInfo belong to each instance and are overwritten by every login or pay call.
 */
package cn.welleno.sdk.multisdk.wdj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.common.task.UserInfoTask;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.common.ProgressUtil;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

/**
 *<p>Desc: 豌豆荚sdk登陆支付的具体实现</p>
 *
 */
public class WDJGame implements MultiSDKInterface,
		MultiSDKLifeMangeInterface {
	public static final String TAG = "GameSDK_WDJ";
	private ConfigInfo configInfo;
	private Context context;
	/**
	 * Shared by all instances and created only by the first constructor; later instances reuse it
	 * and skip the builder and plugin setup.
	 */
	private static WandouGamesApi wandouGamesApi;
	/**
	 * Tracked per instance, so a new instance starts at false and its first login runs init on the
	 * shared api again.
	 */
	private boolean isInit = false;
	private GotPayOrderTask payTask;
	private String orderNumber;
	public String productName;
	public long price;
	/**
	 * Set only by login and read by the login and user-info callbacks; pay uses its own listener
	 * parameter instead.
	 */
	private ResultListener listener;
	private PayInfo payInfo;
	/**
	 * 网络请求接口
	 */
	private UserInfoTask userInfoTask;
	/**
	 * 获取用户信息时的进度框
	 */
	private ProgressDialog mProgress;
	/**
	 * 传递给渠道的用户信息
	 */
	private SdkUserInfo mUserInfo;

	private WDJGame(Context context, ConfigInfo configInfo) {
		this.configInfo = configInfo;
		this.context = context;
		if (wandouGamesApi == null) {
			// Long.parseLong throws if appid is not numeric; this happens before the api is
			// assigned, so the static field stays null.
			long wdjAppId = Long.parseLong(configInfo.getAppid());
			String wdjSecret = configInfo.getAppkey();
			wandouGamesApi = new WandouGamesApi.Builder(
					this.context.getApplicationContext(), wdjAppId, wdjSecret)
					.create();
			wandouGamesApi.setLogEnabled(GoGameSDK.isDebugLog());
			WandouGamesApi.initPlugin(this.context.getApplicationContext(),
					wdjAppId, wdjSecret);
			// Does nothing for a non-Activity context; initialization is then left to the next
			// login call.
			initWdjSDK(this.context);
		}
	}

	public static WDJGame newInstance(Context context, ConfigInfo configInfo) {
		return new WDJGame(context, configInfo);
	}

	public void initWdjSDK(Context context) {
		// Runs at most once per instance and only for an Activity; otherwise isInit stays false
		// and a later call tries again.
		if (!isInit && (context instanceof Activity)) {
			wandouGamesApi.init((Activity) context);
			wandouGamesApi.onResume((Activity) context);
			isInit = true;
			Utils.showLog(Utils.DEBUG, TAG, "Finish initWdjSDK");
		}
	}

	/**
	 * 登陆的实现。
	 */
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "WDJGame login");
		// Replaces the stored context so the progress dialog and later callbacks use the context
		// passed to this login.
		this.context = context;
		this.listener = listener;
		initWdjSDK(this.context);
		wdjSDKLogin();

	}

	@Override
	public void logout(final Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "WDJGame logout");
		// Only shows the confirmation dialog and forwards its code and message unchanged; the
		// Wandoujia SDK is not called here.
		new ShowLogoutDialog(context, new SDKCallBackListener() {
			@Override
			public void onCallBack(int code, String msg) {
				listener.onCallBack(code, msg);
			}
		}).show();
	}

	@Override
	public void onDestroy(Context context) {
	}

	/**
	 * 从渠道获取到用户信息，直接用uid和session值登录游戏中心
	 * 
	 * @param sessionId
	 * @param uin
	 */
	public void onGotUserInfoByToken(String sessionId, String uin) {
		if (userInfoTask == null) {
			// Created on first use and reused for later logins.
			userInfoTask = UserInfoTask.newInstance();
		}
		// Cancelling this dialog calls doCancel on userInfoTask.
		showDialog("登录成功！正在获取您的账号信息，请稍候");
		mUserInfo = new SdkUserInfo(configInfo.getGoAppid(),
				configInfo.getChannelId(),
				String.valueOf(configInfo.getUsesdk()));
		mUserInfo.setSessionId(sessionId);
		mUserInfo.setUin(uin);
		mUserInfo.setPhoneMd5Code(Utils.getPhoneCode(context));
		// Runs after every field is set and before toJsonStr, so the serialized JSON is produced
		// after the MD5 step with the GoAppKey.
		mUserInfo.MD5("LogoutOther", configInfo.getGoAppKey());
		String jsonStr = mUserInfo.toJsonStr();
		userInfoTask.doRequest(context,
				"https://sdk-api.example/interface_v2.php?c=IOtherGame&m=IGameActivation", jsonStr,
				new UserInfoListener() {

					@Override
					public void onGotFail(int code, String msg) {
						Utils.showLog(Utils.ERROE, TAG,
								"登录失败！返回MSG:"
										+ ResUtil.getResStr(context, "get_user_fail"));
						// Whatever code and message the server returned, the caller always gets
						// code 1000 with the localized get_user_fail text.
						listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
						ProgressUtil.dismiss(mProgress);
					}

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						// Dismissed before the validity check, so the dialog closes on both the
						// failure and success paths.
						ProgressUtil.dismiss(mProgress);
						if (userInfo == null || !userInfo.isValid()) {
							listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
							return;
						}
						Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,"
								+ "WDJUserID:" + userInfo.getUserId() + ","
								+ "GoUserID:" + userInfo.getGoUserId());
						// Copies the server's values into mUserInfo; the session id is replaced by
						// the one the server returned.
						mUserInfo.setUserId(userInfo.getUserId());
						mUserInfo.setGoUserId(userInfo.getGoUserId());
						mUserInfo.setGoUserAccount(userInfo.getGoUserAccount());
						mUserInfo.setLoginTime(userInfo.getLoginTime());
						mUserInfo.setSessionId(userInfo.getSessionId());
						// Stores the login time under the INSTALLATION map with the key LogTime.
						SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
						Bundle bundle = new Bundle();
						bundle.putString("Account",
								userInfo.getGoUserAccount());
						bundle.putString("UserId",
								userInfo.getGoUserId());
						listener.onSuccess(bundle);
					}
				});
	}

	@Override
	public void onPause(Context context) {
		if (wandouGamesApi != null) {
			// The cast throws ClassCastException if the lifecycle callback passes a non-Activity
			// context.
			wandouGamesApi.onPause((Activity) context);
		}
	}

	@Override
	public void onResume(Context context) {
		if (wandouGamesApi != null) {
			wandouGamesApi.onResume((Activity) context);
		}
	}
	@Override
	public void pay(Context context, final PayInfo payInfo,
			final ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "WDJGame pay");
		this.context = context;
		this.payInfo = payInfo;
		if (payTask == null) {
			// Created on first use and reused for later payments.
			payTask = GotPayOrderTask.newInstance();
		}
		payTask.doRequest(this.context, configInfo, payInfo,
				new PayInfoListener() {
					@Override
					public void onGotFail(int code, String msg) {
						Utils.showMsg(WDJGame.this.context, "支付失败！" + "code= "
								+ code + ",msg=" + msg);
						// An order-request failure is reported as 2004, the same code used for an
						// unfinished payment.
						listener.onFailture(2004, "用户未完成支付操作");
					}

					@Override
					public void onGotOrderNumber(String order_number) {
						if (order_number != null) {
							// One bundle serves both results: first onSuccess gets Key 2001 with
							// the order number, and after the SDK reports success Key becomes 2002
							// and the same bundle is sent again.
							final Bundle bundle = new Bundle();
							bundle.putInt("Key", 2001);
							bundle.putString("UserOrder",
									order_number);
							listener.onSuccess(bundle);
							orderNumber = order_number;
							// The amount is sent in hundredths, e.g. 6.0 becomes 600. Math.round
							// keeps 19.99 at 1999 (the plain cast gave 1998).
							price = Math.round(payInfo.getAmount() * 100);
							productName = payInfo.getProductName();
							// For these three currency names the amount times ten is put in front
							// of the name; for example, amount 6.0 gives "60钻石". intValue
							// truncates first, so 6.5 gives "65钻石".
							if (productName.equals("元宝")
									|| productName.equals("钻石")
									|| productName.equals("水晶")) {
								int amount = payInfo.getAmount().intValue();
								productName = (amount * 10) + productName;
							}
							((Activity) (WDJGame.this.context)).runOnUiThread(new Runnable() {
								public void run() {
									wandouGamesApi.pay(
											(Activity) (WDJGame.this.context),
											productName, price, order_number,
											new OnPayFinishedListener() {
												@Override
												public void onPayFail(
														PayResult result) {
													Utils.showMsg(
															WDJGame.this.context,
															"支付失败！ ");
													listener.onFailture(2004, "用户未完成支付操作");

												}

												@Override
												public void onPaySuccess(
														PayResult result) {
													Utils.showMsg(
															WDJGame.this.context,
															"支付完成!正在确认支付结果! ");
													bundle.putInt("Key", 2002);
													listener.onSuccess(bundle);
												}
											});
								}
							});
						} else {
							Utils.showMsg(WDJGame.this.context,
									"创建订单失败，请稍后重试");
							// A null order number counts as a failed order and is reported with
							// code 2004.
							listener.onFailture(2004, "用户未完成支付操作");
						}
					}
				});
	}

	public void showDialog(String msg) {
		// Each call builds a new dialog and overwrites mProgress, so a later dismiss only reaches
		// the newest one.
		mProgress = new ProgressDialog(context);
		ProgressUtil.setText(mProgress, "", msg,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling aborts the user-info request that is still in progress.
						if (userInfoTask != null) {
							userInfoTask.doCancel();
						}
					}
				});
		mProgress.show();
	}
	/**
	 * 豌豆荚登录，调用失败时在UI线程重试
	 */
	public void wdjSDKLogin() {
		try {
			wandouGamesApi
					.login(new OnLoginFinishedListener() {
						@Override
						public void onLoginFinished(LoginFinishType finishType,
								UnverifiedPlayer player) {
							// A cancelled login is reported as failure code 1000.
							if (finishType.equals(LoginFinishType.CANCEL)) {
								listener.onFailture(1000, "取消登录");
								Utils.showLog(Utils.ERROE, TAG, "login cancal");
							} else {
								String sessionId = player.getToken();
								String uid = player.getId();
								// Both the token and the id must be non-empty; if either is empty,
								// only a log line is written and no listener callback follows.
								if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(uid)) {
									// 登陆成功
									Utils.showLog(Utils.ERROE, TAG, "login success");
									onGotUserInfoByToken(sessionId, uid);
								} else {
									Utils.showLog(Utils.ERROE, TAG, "sessionId Or uid is null");
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					wdjSDKLogin();
				}
			});
		}

	}
}
