/*
 * Connects the TTWSDKManager game SDK to the common multi-SDK login, logout, pay and lifecycle
 * interfaces. Login fetches the manager on its first run and shows its login UI. On success it
 * shows the float view and sends the sign and username to the GO server through GotUserInfoTask.
 * Payment gets an order number from GotPayOrderTask, reports it with Key 2001, then opens the
 * manager's payment UI and reports 2000 or 2004. The lifecycle hooks hide, show or recycle the
 * float view once the manager exists, and logout is handed to ShowLogoutDialog.
 */
package cn.welleno.sdk.multisdk.liebao;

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

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import java.math.BigDecimal;

/**
 * The context passed to login and pay must be an Activity, because both cast it before posting
 * their work to the UI thread.
 */
public class LiebaoGame implements MultiSDKCallBackInterface,
        MultiSDKInterface, MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";
	/**
	 * Becomes true in the same step that assigns sdkmanager, so a true value means login can use
	 * the manager directly.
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

	public LiebaoGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	public static LiebaoGame newInstance(Context context, ConfigInfo configInfo) {

		return new LiebaoGame(context, configInfo);
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");

		// The runnable and the login callbacks read these fields, not the arguments, so they are
		// set before posting.
		this.context = context;
		this.loginListener = loginListener;

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (initSdk) {
					LiebaoLogin();
				} else {
					initLiebaoSdk();
				}
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {
		// ShowLogoutDialog takes the listener, and this class reports nothing itself on logout.
		new ShowLogoutDialog(context, listener).show();
	}

	@Override
	public void pay(Context context, PayInfo payinfo, ResultListener payListener) {

		this.context = context;
		this.payInfo = payinfo;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LiebaoSdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener = listener;
	}

	@Override
	public void onPause(Context context) {

		// sdkmanager stays null until the first login, so before then these hooks do nothing.
		if(sdkmanager!=null){
			sdkmanager.removeFloatView();
		}


	}

	@Override
	public void onResume(Context context) {
		if(sdkmanager!=null){
			sdkmanager.showFloatView();
		}

	}

	@Override
	public void onDestroy(Context context) {
        if(sdkmanager!=null){
        	sdkmanager.recycle();
        }

	}

	Bundle dataInfo;

	/**
	 * Pays in two steps, a GO order number first and then the manager's payment UI. Every reported
	 * outcome goes to payListener: 2001 once the order exists, then 2000 or 2004.
	 */
	private void LiebaoSdkPay() {
		synchronized (this) {

			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(final String orderNo) {

							if (orderNo != null) {
								// Key 2001 reports the created order; paymentSuccess later changes
								// this same bundle to Key 2000, so the success report also carries
								// UserOrder.
								final Bundle dataInfo = new Bundle();
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNo);

								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
								// The amount goes in yuan with its fraction, so 12.5 is sent as "12.5"
								// and 6.0 as "6". The product name goes as area id and the product
								// message as subject.
								double amount = 1;
								amount *= payInfo.getAmount();
								String areaId = payInfo.getProductName();
								String subject = payInfo.getProductMsg();


								// sdkmanager is used here without a null check, so pay needs an
								// earlier login that created it. paymentError reports 2004.
								sdkmanager.showPay(context, "roleid", BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString(), "1", areaId, subject, orderNo, new OnPaymentListener() {
									@Override
									public void paymentError(PaymentErrorMsg errorMsg) {
										Utils.showLog(Utils.DEBUG, TAG, "支付失败："+errorMsg);
										if (payListener != null) {
											payListener.onFailture(2004, "用户未完成支付操作");
										}
									}
									@Override
									public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
										dataInfo.putInt("Key", 2000);
										if (payListener != null) {
											payListener.onSuccess(dataInfo);
											Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + dataInfo);
										}
									}
								});


							}
						}

						@Override
						public void onGotFail(int code, String msg) {

							// A failed order request reports 2004 with the same text as an
							// unfinished payment, so callers cannot tell the two apart by code.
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

	private void initLiebaoSdk() {

		// Fetches the manager with the Activity stored by login; setting initSdk keeps later
		// logins from fetching it again.
		sdkmanager = TTWSDKManager.getInstance(context);
		initSdk = true;
		LiebaoLogin();

	}
	/**
	 * Public, and null until initLiebaoSdk runs.
	 */
	public TTWSDKManager sdkmanager;


	public void LiebaoLogin() {
		synchronized (this) {
            // The login sign becomes the GO server token and the username its extra param; any
            // login error reports 1001.
            sdkmanager.showLogin(context, true, new OnLoginListener() {
				@Override
				public void loginSuccess(LogincallBack callBack) {

					sdkmanager.showFloatView();
					onGotUserInfoByToken(callBack.sign, callBack.username);

				}

				@Override
				public void loginError(LoginErrorMsg errorMsg) {
					Utils.showLog(Utils.DEBUG, TAG, "登录失败："+errorMsg);
					if (loginListener != null) {
						loginListener.onFailture(
								1001,
								"用户取消登录");
					}
				}
			});
		}
	}

	/**
	 * Exchanges the SDK sign and username for a GO user. A valid SdkUserInfo has its login time
	 * saved under INSTALLATION/LogTime and is reported as Account and UserId. A null or invalid
	 * user, or a failed request, reports 1000 with the get_user_fail string resource.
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
