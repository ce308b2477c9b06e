/*
 * Connects the Lenovo game SDK to the common multi-SDK login, logout, pay and lifecycle
 * interfaces. Login initializes the Lenovo SDK on its first run and then runs auto login. It sends
 * the returned data as a token to the GO server through GotUserInfoTask and reports the account
 * and user id. Payment first asks the GO server for an order number through GotPayOrderTask,
 * reports it, then opens Lenovo payment with a wares id taken from the configured product list.
 * Login and pay store their context, listener and pay info in fields that the later UI-thread and
 * SDK callbacks read, so a newer call replaces whatever an earlier pending one reports to.
 */
package cn.welleno.sdk.multisdk.lenovo;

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

import com.lenovo.lsf.gamesdk.LenovoGameApi;

/**
 * The context passed to login, logout and pay must be an Activity, because each of them casts it
 * before calling the Lenovo SDK.
 */
public class LenovoGame implements MultiSDKCallBackInterface,
        MultiSDKInterface, MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";
	/**
	 * Set once doInit has run, so later logins go straight to auto login; it is only read and
	 * written inside login's UI-thread runnable.
	 */
	private boolean initSdk = false;
	private ResultListener loginListener;
	private ResultListener payListener;
	private SDKCallBackListener cbListener;
	private PayInfo payInfo;
	private Context context;
	private ConfigInfo configInfo;

	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;

	public LenovoGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	public static LenovoGame newInstance(Context context, ConfigInfo configInfo) {

		return new LenovoGame(context, configInfo);
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");

		// These fields are set before the runnable is posted because the runnable and the login
		// callbacks read the fields, not the arguments.
		this.context = context;
		this.loginListener = loginListener;

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (initSdk) {
					LenovoLogin();
				} else {
					initLenovoSdk();
				}
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {

		// The quit callback reports 2007 to the listener passed here, whatever data string it
		// receives.
		LenovoGameApi.doQuit((Activity) context, new LenovoGameApi.IQuitCallback() {
			@Override
			public void onFinished(String data) {

				listener.onCallBack(2007,
						"用户退出账号");
			}
		});
	}

	@Override
	public void pay(Context context, PayInfo payinfo, ResultListener payListener) {

		// LenovoSdkPay reads these fields, not the arguments, so they must be assigned before the
		// runnable is posted.
		this.context = context;
		this.payInfo = payinfo;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LenovoSdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener = listener;
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void onDestroy(Context context) {

	}

	Bundle dataInfo;

	/**
	 * Pays in two steps, a GO order number first and then the Lenovo payment. Every reported
	 * outcome goes to payListener: 2001 once the order exists, then 2000 on success or 2004 on a
	 * failure or cancel.
	 */
	private void LenovoSdkPay() {
		synchronized (this) {

			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(String orderNo) {

							// A null order number ends the flow here with no call to payListener.
							if (orderNo != null) {

								final Bundle dataInfo = new Bundle();
								// Key 2001 reports the created order before the Lenovo payment
								// opens; this same bundle is changed and sent again with the final
								// result.
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNo);

								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}

								// The price is sent in fen: an amount of 6.99 is sent as 699.
								int amount = (int) Math.round(payInfo.getAmount() * 100);
								String privateInfo = payInfo.getParamStr();

								String products = configInfo.getProducts();

								String[] productsArray = products.split(",");   //被逗号分割的多个道具
								// index is the position of the pay product id in the
								// comma-separated products setting. It stays 0 when the id is
								// absent and takes the last position when the id is listed twice.
								// For example, products "p1,p2,p3" with id "p2" give index 1.
								int index = 0;
								for (int i = 0; i <= productsArray.length - 1; i++) {
									String id = payInfo.getProductId();
									if (productsArray[i].equals(id)) {
										Utils.showLog(Utils.DEBUG, TAG, "productId->=" + i);
										index = i;
									}
								}
								// The game name setting holds the base wares id and must parse as
								// an int; a base of 100 with index 1 sends waresid "101".
								int baseWaresId = Integer.parseInt(configInfo.getGameName());   //warsId
								int waresId = index + baseWaresId;

								LenovoGameApi.GamePayRequest request = new LenovoGameApi.GamePayRequest();

								request.addParam("notifyurl", "");
								request.addParam("appid", configInfo.getAppid());
								request.addParam("waresid", String.valueOf(waresId));
								// The GO order number travels as exorderno and the pay paramStr as
								// cpprivateinfo.
								request.addParam("exorderno", orderNo);
								request.addParam("price", amount);
								request.addParam("cpprivateinfo", privateInfo);

								LenovoGameApi.doPay((Activity) context, configInfo.getAppkey(), request,
										new LenovoGameApi.IPayResult()
										{

											@Override
											public void onPayResult(int resultCode, String data,String other) {
												// 1001 is paid. Cancel (1003) and every other code
												// report 2004.
												if (1001 == resultCode) {

													// Changes the bundle that was sent with 2001 to Key
													// 2000, so the success report also carries
													// UserOrder.
													dataInfo.putInt("Key", 2000);
													if (payListener != null) {
														payListener.onSuccess(dataInfo);
														Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + dataInfo);
													}
												} else if (1003 == resultCode) {
													Utils.showLog(Utils.DEBUG, TAG, "取消支付");
													if (payListener != null) {
														payListener.onFailture(2004, "用户取消支付");
													}
												} else {
													Utils.showLog(Utils.DEBUG, TAG, "支付失败");
													if (payListener != null) {
														payListener.onFailture(2004, "用户未完成支付操作");
													}
												}

											}
										});
							}
						}

						@Override
						public void onGotFail(int code, String msg) {

							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code
									+ ",msg=" + msg);
							if (payListener != null)
								payListener
										.onFailture(
												2004,
												"用户未完成支付操作");
						}
					});
		}
	}

	/**
	 * Must run before the first doAutoLogin. It uses the Activity stored by login and the
	 * configured appid, then goes straight on to log in.
	 */
	private void initLenovoSdk() {
		Utils.showLog(Utils.DEBUG, TAG, "appid:" + configInfo.getAppid());
		LenovoGameApi.doInit((Activity) context, configInfo.getAppid());
		initSdk = true;
		LenovoLogin();
	}

	public void LenovoLogin() {
		synchronized (this) {

			// On success the Lenovo data string becomes the GO server token with an empty param.
			// On failure 1001 is reported, whatever the cause.
			LenovoGameApi.doAutoLogin((Activity) context, new LenovoGameApi.IAuthResult() {
				public void onFinished(boolean success, String data) {
					if (success) {
						Utils.showLog(Utils.DEBUG, TAG, "登录成功");

						// 登录成功后将token值传递给GO服务器
						onGotUserInfoByToken(data,"");

					} else {
						Utils.showLog(Utils.DEBUG, TAG, "登录失败,data:" + data);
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
	 * Exchanges an SDK token for a GO user. A valid SdkUserInfo has its login time saved under
	 * INSTALLATION/LogTime and is reported as Account and UserId. A null or invalid user, or a
	 * failed request, reports 1000 with the get_user_fail string resource.
	 */
	private void onGotUserInfoByToken(String token, String param) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, param, new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo sdkUser) {

				if (sdkUser != null && sdkUser.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
							+ sdkUser.getUserId() + ",GoUserID:"
							+ sdkUser.getGoUserId());

					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", sdkUser.getLoginTime());

					Bundle bundle = new Bundle();
					bundle.putString("Account", sdkUser.getGoUserAccount());
					bundle.putString("UserId", sdkUser.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}
				} else {
					if (loginListener != null)
						loginListener.onFailture(
								1000,
								ResUtil.getResStr(context, "get_user_fail"));
				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				if (loginListener != null)
					loginListener
							.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
			}

		});
	}

}
