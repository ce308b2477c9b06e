/*
 * Connects the Umipay SDK to the project's multi-SDK interfaces. login either initialises
 * UmipaySDKManager, whose onSdkInitFinished callback then opens the login view, or opens the login
 * view directly once initSdk is true. onLogin sends the returned sign and openId to
 * GotUserInfoTask and reports the server user through loginListener. pay asks GotPayOrderTask for
 * an order number, then opens the Umipay pay view, and onPay reports the final result. The
 * context, listener and dataInfo fields are shared between these callbacks, so login or pay must
 * run before the SDK callbacks they expect.
 */
package cn.welleno.sdk.multisdk.umi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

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

import net.ouwan.umipay.android.api.AccountCallbackListener;
import net.ouwan.umipay.android.api.ExitDialogCallbackListener;
import net.ouwan.umipay.android.api.GameParamInfo;
import net.ouwan.umipay.android.api.GameRolerInfo;
import net.ouwan.umipay.android.api.GameUserInfo;
import net.ouwan.umipay.android.api.InitCallbackListener;
import net.ouwan.umipay.android.api.PayCallbackListener;
import net.ouwan.umipay.android.api.UmipayFloatMenu;
import net.ouwan.umipay.android.api.UmipaySDKManager;
import net.ouwan.umipay.android.api.UmipaymentInfo;

/**
 * This instance is the SDK's account, init and pay listener, so the SDK calls back into onLogin,
 * onSdkInitFinished and onPay here.
 */
public class UmiGame extends Activity implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface,
		AccountCallbackListener, InitCallbackListener, PayCallbackListener {
	public static final String TAG = "GoGameSDK";
	/**
	 * Replaced by the Context passed to login and pay, and cast to Activity for runOnUiThread and
	 * the float menu, so that Context must be an Activity.
	 */
	private Context context = null;
	private ConfigInfo configInfo = null;
	/**
	 * Set through setCallBackListener and read only by onLogout.
	 */
	private SDKCallBackListener cbListener = null;
	/**
	 * Decides in login whether to initialise the SDK first or go straight to the login view.
	 */
	private boolean initSdk = false;
	private PayInfo payInfo = null;
	private ResultListener loginListener = null;
	private ResultListener payListener = null;
	/**
	 * Holds the bundle already sent with Key 2001; onPay sets its Key to 2000 and sends it again,
	 * so it must be set before onPay runs.
	 */
	Bundle dataInfo = null;
	private GotPayOrderTask payTask = null;
	private GotUserInfoTask userInfoTask = null;

	public UmiGame(Context context, ConfigInfo configInfo) {
		super();
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	/**
	 * Runs on the UI thread from pay and reads the payInfo and payListener stored there.
	 */
	private void UmiSdkPay() { // 支付
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, this.configInfo, this.payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(String orderNumber) {// 获取订单号成功
							// A null order number ends the flow with no listener call and no pay
							// view.
							if (orderNumber != null) {
								Bundle bundle = new Bundle();
								bundle.putInt("Key", 2001);
								bundle.putString("UserOrder", orderNumber);
								// The caller gets the order number before payment starts, and the
								// same bundle is kept in dataInfo for onPay.
								if (UmiGame.this.payListener != null) {
									UmiGame.this.payListener
											.onSuccess(bundle);
								}
								dataInfo = bundle;
								// The float value is cast to int, which truncates toward zero, so
								// an amount of 12.7 is sent as 12.
								int payAmount = (int) payInfo.getAmount().floatValue();
								UmipaymentInfo paymentInfo = new UmipaymentInfo();
								paymentInfo.setServiceType(1);
								paymentInfo.setPayMoney(payAmount);
								paymentInfo.setDesc("10元宝");
								paymentInfo.setRoleGrade("12");
								paymentInfo.setRoleId("123456");
								paymentInfo.setRoleName("偶玩君");
								paymentInfo.setServerId("10086");
								// The order number travels with the payment as its custom info.
								paymentInfo.setCustomInfo(orderNumber);
								// The outcome comes back through onPay on this instance.
								UmipaySDKManager.showPayView(context, paymentInfo, UmiGame.this);
							}
						}

						@Override
						public void onGotFail(int resultCode, String resultMsg) {// 获取订单号失败
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！"
									+ "code= " + resultCode + ",msg=" + resultMsg);
							if (payListener != null) {
								// Every order failure is reported as 2004 with a fixed message;
								// the task's own code and message are only logged.
								payListener.onFailture(2004, "用户未完成支付操作");
							}
						}
					});
		}
	}

	/**
	 * Uses ConfigInfo's appid as the app id and its appkey as the secret, with test mode following
	 * ConfigInfo.isDebug(); the result arrives in onSdkInitFinished.
	 */
	private void initUmiSdk() {
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setAppId(this.configInfo.getAppid());
		gameParamInfo.setAppSecret(this.configInfo.getAppkey());
		Utils.showLog(Utils.DEBUG, TAG, "getAppid :"
				+ this.configInfo.getAppid());
		gameParamInfo.setTestMode(ConfigInfo.isDebug());
		UmipaySDKManager.initSDK(context, gameParamInfo, this, this);
	}

	public static UmiGame newInstance(Context context,
			ConfigInfo configInfo) {
		return new UmiGame(context, configInfo);
	}

	/**
	 * 获取用户信息
	 */
	private void onGotUserInfoByToken(String token, String openID) {
		// Sends the Umipay sign as the token, together with openId. A valid user saves LogTime
		// under INSTALLATION and returns Account and UserId; an invalid user or a request failure
		// gives code 1000 with the get_user_fail string.
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, openID, new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				if (userInfo != null && userInfo.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
							+ userInfo.getUserId() + ",GoUserID:"
							+ userInfo.getGoUserId());
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
							userInfo.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", userInfo.getGoUserAccount());
					bundle.putString("UserId", userInfo.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}
				} else {
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(UmiGame.this.context, "get_user_fail"));
					}
				}
			}

			@Override
			public void onGotFail(int resultCode, String msg) {
				if (loginListener != null) {
					loginListener.onFailture(1000,
							ResUtil.getResStr(UmiGame.this.context, "get_user_fail"));
				}
			}
		});
	}

	/**
	 * Registers role details with UmipaySDKManager under type 1; called from onLogin after a
	 * successful login.
	 */
	private void setExtData() {
		GameRolerInfo gamerolerInfo = new GameRolerInfo();
		 gamerolerInfo.setBalance(100);
		 gamerolerInfo.setRoleId("123456");
		 gamerolerInfo.setRoleLevel("12");
		 gamerolerInfo.setRoleName("偶玩君");
		 gamerolerInfo.setServerId("10086");
		 gamerolerInfo.setServerName("偶玩专服");
		 gamerolerInfo.setVip("5");
		UmipaySDKManager.setGameRolerInfo(context, 1,
			gamerolerInfo);
	}

	/**
	 * Opens the SDK login view, and the result arrives in onLogin.
	 */
	public void UmiLogin() { // 登陆
		synchronized (this) {
			UmipaySDKManager.showLoginView(context);

		}
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Stored before the UI-thread task so that the SDK callbacks use this context and
		// listener.
		this.context = context;
		this.loginListener = loginListener;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// While initSdk is false, each call initialises the SDK again, and
				// onSdkInitFinished then opens the login view.
				if (initSdk) {
					UmiLogin();
				} else {
					initUmiSdk();
				}

			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {

		// Only exit code 4 shows the toast and sends 2007 to listener; every other code does
		// nothing. listener is called without a null check.
		UmipaySDKManager.exitSDK(context, new ExitDialogCallbackListener() {

		    public void onExit(int code) {
		        if (code == 4) {
	    			Toast.makeText(context, "成功退出", Toast.LENGTH_SHORT).show();
	    			listener.onCallBack(2007,"用户退出账号");
		        }
		    }
		});			
	}

	/**
	 * Lifecycle hooks do nothing for this SDK.
	 */
	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void pay(Context context, PayInfo orderInfo, ResultListener payListener) {
		this.context = context;
		payInfo = orderInfo;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UmiSdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;

	}

	@Override
	public void onLogin(int statusCode, GameUserInfo data) {
		// Success needs status 0 and non-null data; anything else goes to loginListener as 1000,
		// or is dropped when no listener is set.
		if (statusCode == 0 && data != null) {
		     Log.d("UmipaySDKDemo", String.format("登录成功，用户id：%s，签名Sign：%s，timestap：%d", 
		    		 data.getOpenId(), data.getSign(), data.getTimestamp_s()));
		     onGotUserInfoByToken(data.getSign(), data.getOpenId());
		     // Shows the float menu created in onSdkInitFinished, on the stored context.
		     UmipayFloatMenu.getInstance().show((Activity) context);// 请在这里调用
		     setExtData();
		} else if (loginListener != null) {
			loginListener.onFailture(1000, "用户登录失败");
		}
	}

	@Override
	public void onLogout(int statusCode, Object data) {
		if (cbListener != null) {
			cbListener.onCallBack(2007, "用户退出账号");
		}
	}

	@Override
	public void onSdkInitFinished(int statusCode, String message) {
		// On status 0 the login view opens at once; otherwise the SDK message goes to
		// loginListener with code 1000.
		if (statusCode == 0) {
			Utils.showLog(Utils.DEBUG, TAG, "sdk 初始化成功");
			UmiLogin();
			// The float menu is created here and later shown by onLogin.
			UmipayFloatMenu.getInstance().create((Activity) context);// 请在这里调用
		} else {
			Utils.showLog(Utils.DEBUG, TAG, "sdk 初始化失败");
			if (loginListener != null) {
				loginListener.onFailture(1000, message);
			}
		}
	}

	@Override
	public void onPay(int statusCode) {
		// Only status 2 counts as success; every other status is reported as 2004.
		if (statusCode == 2) {
			 Toast.makeText(context, "订单完成", Toast.LENGTH_SHORT).show();
			 // Reuses the bundle from UmiSdkPay, so the listener gets the same UserOrder again,
			 // now with Key 2000.
			 dataInfo.putInt("Key", 2000);
			 if (payListener != null) {
				 payListener.onSuccess(dataInfo);
			 }
		}
		else {
			 Toast.makeText(context, "订单未完成", Toast.LENGTH_SHORT).show();
			 if (payListener != null) {
				 payListener.onFailture(2004, "用户未完成支付操作");
			 }
		}

	}
}
