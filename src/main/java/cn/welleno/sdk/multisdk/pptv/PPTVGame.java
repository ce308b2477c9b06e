/*
 * Connects PptvVasAgent to the game-facing SDK interfaces. The constructor initialises the agent
 * with the app id, currency name and rate, and the debug flag. login opens the agent's login
 * activity and sends the session id and bound user name to GotUserInfoTask for a server account.
 * pay gets an order number from GotPayOrderTask and then opens the agent's pay activity.
 * submitRoleData stores the UserInfo whose zone id payToSDK reads, so it must run before pay.
 */
package cn.welleno.sdk.multisdk.pptv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.pptv.vassdk.agent.PptvVasAgent;
import com.pptv.vassdk.agent.listener.LoginListener;
import com.pptv.vassdk.agent.listener.PayListener;
import com.pptv.vassdk.agent.model.LoginResult;
import com.pptv.vassdk.agent.model.PayResult;
import com.pptv.vassdk.agent.utils.CfgUtil;

public class PPTVGame implements MultiSDKDataInterface, MultiSDKInterface {
	private Context context;
	public final static String TAG = "GameSDK_PPTV";
	private UserInfo userInfo;
	private ConfigInfo configInfo;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	/**
	 * Set by login and read by loginToGoServer's callbacks, so loginToGoServer depends on login
	 * having run first.
	 */
	private ResultListener listener;

	public PPTVGame(Context context, ConfigInfo configInfo) {
		this.context = context;
		this.configInfo = configInfo;
		initPPTVSDK();
	}

	public void initPPTVSDK() {
		Utils.Log(TAG, "initPPTVSDK");
		PptvVasAgent.init(context, configInfo.getAppid(), true, "", "");

		CfgUtil.setCurrencyName(configInfo.getCurrencyName());
		CfgUtil.setCurrencyRate(configInfo.getCurrencyRate());
		// 设置Debug模式，true为测试模式，false为正式模式
		PptvVasAgent.setDebugMode(ConfigInfo.isDebug());
	}

	@Override
	public void login(final Context context, final ResultListener listener) {
		Utils.Log(TAG, "PPTV login");
		this.listener = listener;
		// 登录
		PptvVasAgent.startLoginActivity((Activity) context,
				new LoginListener() {
					@Override
					public void onLoginSuccess(LoginResult loginResult) {
						Utils.Log(TAG, " --onLoginSuccess");
						Utils.warn(TAG, "登陆返回数据:\n" + loginResult.toJsonString());

						String sessionId = loginResult.getSessionId();
						String bindUsrName = loginResult.getBindUsrName();
						loginToGoServer(sessionId, bindUsrName);
					}

					@Override
					public void onLoginCancel() {
						Utils.Log(TAG, " --onLoginCancel");
						// A cancelled login reports 1001, distinct from the 1000 used for
						// server-side failures.
						listener.onFailture(1001, "用户取消登录");
					}
				});

	}

	public void loginToGoServer(String sessionId, String bindUsrName) {
		// One GotUserInfoTask is created lazily and reused for every later login.
		if (userInfoTask == null) {
			userInfoTask = GotUserInfoTask.newInstance();
		}

		userInfoTask.doRequest(context, configInfo, sessionId, bindUsrName,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						// A valid user stores its login time under INSTALLATION/LogTime and
						// reports Account and UserId; a null or invalid user, and a request
						// failure, both report 1000.
						if (userInfo != null && userInfo.isValid()) {
							Utils.showPriLog(Utils.DEBUG, TAG,
									"登录成功！返回,PPTV UserID:"
											+ userInfo.getUserId()
											+ ",GoUserID:"
											+ userInfo.getGoUserId());
							SPUtil.saveSysMap(context, "INSTALLATION",
									"LogTime", userInfo.getLoginTime());

							Bundle dataInfo = new Bundle();
							dataInfo.putString("Account",
									userInfo.getGoUserAccount());
							dataInfo.putString("UserId", userInfo.getGoUserId());

							listener.onSuccess(dataInfo);

						} else {
							listener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

					@Override
					public void onGotFail(int errCode, String msg) {
						listener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));

					}
				});
	}

	@Override
	public void logout(final Context context, UserInfo userInfo,
			SDKCallBackListener callbackListener) {
		Utils.Log(TAG, "PPTV logout");
		// Logout only shows ShowLogoutDialog with the callback listener; PptvVasAgent is not
		// called here.
		ShowLogoutDialog dialog = new ShowLogoutDialog(context,
				callbackListener);
		dialog.show();

	}

	@Override
	public void submitRoleData(Context context,
			UserInfo userInfo) {
		// Kept because payToSDK reads the zone id from this field.
		this.userInfo = userInfo;

		GoGameSDK.getGoGameSDK().getSdk()
				.submitData(context, userInfo);
	}

	@Override
	public void pay(final Context context, final PayInfo payInfo,
			final ResultListener listener) {
		Utils.Log(TAG, "PPTV pay");
		if (payTask == null) {
			payTask = GotPayOrderTask.newInstance();
		}
		// This uses the listener parameter rather than the field stored by login; payTask is
		// created once and reused.
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
			@Override
			public void onGotOrderNumber(String goGameOrder) {
				// Key 2001 is reported as soon as the order exists; payToSDK later reuses the same
				// bundle with Key 2000 on success.
				if (goGameOrder != null) {
					final Bundle dataInfo = new Bundle();
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", goGameOrder);

					listener.onSuccess(dataInfo);

					Utils.showMsg(context, "成功创建订单！订单编号为 " + goGameOrder);
					payToSDK(payInfo, goGameOrder, dataInfo, listener);
				} else {
					// A null order number only shows a toast; the listener is not called in this
					// case.
					Utils.showMsg(context, "创建订单失败，请稍后重试");
				}
			}

			@Override
			public void onGotFail(int errCode, String msg) {
				Utils.showMsg(context, "支付失败！code= " + errCode + ",msg=" + msg);
				listener.onFailture(2004, "用户未完成支付操作");

			}
		});

	}

	public void payToSDK(PayInfo payInfo, String goGameOrder,
			final Bundle dataInfo, final ResultListener listener) {

		// The Activity is the constructor's context, not the one passed to pay. The user id comes
		// from payInfo's UserInfo and the quantity is fixed at 1. The amount is sent as
		// String.valueOf of the double, so 6.0 becomes "6.0".
		PptvVasAgent.startPayActivity((Activity) context, String.valueOf(userInfo.getZoneId()),
				payInfo.getUserInfo().getUserId(), goGameOrder, 1,
				String.valueOf(payInfo.getAmount()), new PayListener() {

					@Override
					public void onPayFail(PayResult payResult) {
						Utils.debug(TAG,
								"pptv onPayFail:result=" + payResult.getMessage());

						// Every agent payment failure reports 2004 whatever message PayResult
						// carries.
						listener.onFailture(2004, "支付失败");
					}

					@Override
					public void onPaySuccess(PayResult payResult) {
						Utils.debug(TAG,
								"pptv onPaySuccess:result="
										+ payResult.getMessage());
						// Only Key changes; UserOrder still holds the order number set in pay.
						dataInfo.putInt("Key", 2000);
						listener.onSuccess(dataInfo);
					}

					@Override
					public void onPayFinish() {
						// The result came with onPaySuccess or onPayFail.
						Utils.debug(TAG, "pptv onPayFinish");
					}
				});

	}

}
