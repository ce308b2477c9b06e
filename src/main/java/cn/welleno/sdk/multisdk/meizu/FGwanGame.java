/*
 * Adapts the FGwan SDK to the program's multi-SDK interfaces, covering login, logout, payment,
 * role data and lifecycle. One FGwan instance is built from the config's app id and key and shared
 * by every call, each of which first points it at the current Context. Login and payment each pass
 * through a server task (user info, order number) before reaching the caller's listener.
 * submitRoleData must run before pay for the pay call to use the real zone name.
 */
package cn.welleno.sdk.multisdk.meizu;

import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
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

import com.fgwansdk.FGwan;
import com.fivegwan.multisdk.api.ResultListener;

public class FGwanGame implements MultiSDKInterface, MultiSDKCallBackInterface,
		MultiSDKDataInterface, MultiSDKLifeMangeInterface {

	private final static String TAG = "GameSDK_5Gwan";
	/**
	 * Set through setCallBackListener; receives the account-switch event, and is null until then.
	 */
	private SDKCallBackListener listener;
	private ConfigInfo configInfo;
	private Context context;
	private GotPayOrderTask payTask;
	private FGwan fgwan;
	/**
	 * Last role passed to submitRoleData; pay reads its zone name.
	 */
	private UserInfo userInfo;
	private GotUserInfoTask userInfoTask;

	public FGwanGame(Context c, ConfigInfo info) {
		configInfo = info;
		context = c;
		fgwan = new FGwan(context, info.getAppid(), info.getAppkey());
		// The null check runs when the switch happens, so a listener set after construction still
		// gets key 2006.
		fgwan.setSwitchAccountListener(new ResultListener() {

			@Override
			public void onSuccess(Bundle result) {
				if (listener != null)
					listener.onCallBack(2006,
							"用户切换账号");

			}

			@Override
			public void onFailture(int code, String msg) {

			}
		});
	}

	/**
	 * The listener parameter shadows the field, so every result here reaches the caller, not the
	 * switch-account listener. If fgwan is null, no callback is made.
	 */
	@Override
	public void login(final Context context,
			final cn.welleno.api.ResultListener listener) {
		if (fgwan != null) {
			fgwan.setCurrentContext(context);
			fgwan.login(new ResultListener() {
				@Override
				public void onSuccess(Bundle result) {
					// userid and username are only logged; the token alone goes on to the
					// user-info request.
					String userid = result.getString("userid");
					String username = result.getString("username");
					String sign = result.getString("token");
					Utils.showLog(Utils.DEBUG, TAG, "userid=" + userid
							+ ",username=" + username);
					if (userInfoTask == null)
						userInfoTask = GotUserInfoTask.newInstance();
					// The task is created once and reused on later logins.
					userInfoTask.doRequest(context, configInfo, sign, null,
							new UserInfoListener() {

								@Override
								public void onGotUserInfo(SdkUserInfo userInfo) {

									if (userInfo != null
											&& userInfo.isValid()) {
										Utils.showPriLog(Utils.DEBUG, TAG,
												"登录成功！返回,91UserID:"
														+ userInfo.getUserId()
														+ ",GoUserID:"
														+ userInfo
																.getGoUserId());
										// Stored with the constructor's Context, not the one
										// passed to login.
										SPUtil.saveSysMap(FGwanGame.this.context,
												"INSTALLATION",
												"LogTime",
												userInfo.getLoginTime());
										Bundle bundle = new Bundle();
										bundle.putString(
												"Account",
												userInfo.getGoUserAccount());
										bundle.putString(
												"UserId",
												userInfo.getGoUserId());
										listener.onSuccess(bundle);
									} else {
										// Invalid user info, a task failure and an FGwan login
										// failure all give the same code 1000 and resource string.
										listener.onFailture(
												1000,
												ResUtil.getResStr(context,
														"get_user_fail"));
									}
								}

								@Override
								public void onGotFail(int code, String msg) {
									listener.onFailture(
											1000,
											ResUtil.getResStr(context,
													"get_user_fail"));
								}
							});
				}

				@Override
				public void onFailture(int code, String msg) {
					listener.onFailture(
							1000,
							ResUtil.getResStr(context, "get_user_fail"));
				}
			});
		}
	}

	/**
	 * The FGwan logout starts only from the dialog's callback. The caller gets the dialog's key
	 * and message only if that logout succeeds; a failed logout calls nothing back.
	 */
	@Override
	public void logout(final Context context, UserInfo userinfo,
			final SDKCallBackListener listener) {
		ShowLogoutDialog dialog = new ShowLogoutDialog(context,
				new SDKCallBackListener() {
					@Override
					public void onCallBack(int key, String msg) {
						FGwanGame.this.fgwan.setCurrentContext(context);
						FGwanGame.this.fgwan.logout(context,
								new ResultListener() {
									@Override
									public void onSuccess(Bundle result) {
										Utils.showLog(Utils.DEBUG, TAG,
												"5Gwan logout Success!");
										listener.onCallBack(key, msg);
									}

									@Override
									public void onFailture(int code,
											String msg) {

									}
								});
					}
				});
		dialog.show();
	}

	@Override
	public void onDestroy(Context c) {

	}

	/**
	 * A pause is reported to FGwan as onStop.
	 */
	@Override
	public void onPause(Context c) {
		if (fgwan != null) {
			fgwan.setCurrentContext(c);
			fgwan.onStop();
		}
	}

	@Override
	public void onResume(Context c) {
		if (fgwan != null) {
			fgwan.setCurrentContext(c);
			fgwan.onResume();
		}
	}

	@Override
	public void pay(Context context, PayInfo info,
			final cn.welleno.api.ResultListener listener) {
		if (payTask == null)
			payTask = GotPayOrderTask.newInstance();
		// If the order task returns a null order number, the caller gets no callback at all.
		payTask.doRequest(context, configInfo, info, new PayInfoListener() {
			@Override
			public void onGotOrderNumber(final String order_number) {
				if (order_number != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("Key", 2001);
					bundle.putString("UserOrder", order_number);
					// The listener gets onSuccess with key 2001 as soon as the order exists, and
					// with key 2000 from the payment callback below.
					listener.onSuccess(bundle);
					Utils.showMsg(context, "成功创建订单！订单编号为 " + order_number);
					if (fgwan != null) {
						fgwan.setCurrentContext(context);
						// Any fraction in the amount is dropped by intValue, so 6.5 is sent as 6.
						// The server id is "S1" when no role data has been submitted; with zone
						// name "3" it is "S3".
						fgwan.pay(info.getProductName(), info.getAmount()
								.intValue(), order_number,
								userInfo == null ? "S1" : "S" + userInfo.getZoneName(),
								new ResultListener() {

									@Override
									public void onSuccess(Bundle result) {
										Bundle bundle = new Bundle();
										bundle.putInt("Key", 2000);
										bundle.putString("UserOrder",
												order_number);
										listener.onSuccess(bundle);
									}

									@Override
									public void onFailture(int code, String msg) {
										Utils.showMsg(context, "支付失败！code= "
												+ code + ",msg=" + msg);
										listener.onFailture(2004,
												"用户未完成支付操作");
									}
								});
					}
				}

			}

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showMsg(context, "支付失败！code= " + code + ",msg=" + msg);
				// Order-creation failure and payment failure both give the caller code 2004.
				listener.onFailture(2004,
						"用户未完成支付操作");
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs a non-null userInfo; the stored copy sets the server id used by later payments.
	 */
	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "submitRoleData");
		this.userInfo = userInfo;
		fgwan.setCurrentContext(context);
		fgwan.submitRoleInfo(String.valueOf(userInfo.getZoneId()),
				userInfo.getZoneName(), userInfo.getUserId(),
				userInfo.getNickName(), String.valueOf(userInfo.getGame_grade()),
				String.valueOf(userInfo.getBalance()), userInfo.getPartyName(),
				String.valueOf(userInfo.getVipLevel()));
		// After reporting to FGwan, the same role data also goes to the program's own SDK.
		GoGameSDK.getGoGameSDK().getSdk().submitData(context, userInfo);
	}
}
