/*
 * Connects the Huawei OpenSDK login, floating buoy window and pay plugin to the common multi-SDK
 * interfaces. Login runs OpenSDK.init on the UI thread. Its user callback sends the access token
 * to GotUserInfoTask, whose answer reaches the login listener as Account and UserId or as code
 * 1000. Payment first gets an order number from GotPayOrderTask and reports it with Key 2001. It
 * then signs the order fields with the app secret and starts MobileSecurePayHelper, after which
 * payHandler reports Key 2000 or code 2004. The payResurt and payAnswered flags, shared by
 * payHandler and onResume, decide which of the two reports a failed payment, so it is reported
 * only once.
 */
package cn.welleno.sdk.multisdk.huawei;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.plugin.IPayHandler;
import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.opensdk.OpenSDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 对应渠道的游戏类型调用对应的SDK的模版
 * 
 * 
 */
public class HuaweiGame implements MultiSDKCallBackInterface, MultiSDKInterface,
		MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";
	private Context context;
	private PayInfo payInfo;
	private ResultListener loginListener;
	private ResultListener payListener;
	private ConfigInfo configInfo;
	/**
	 * Static, so the listener given to setCallBackListener is shared by every instance; logout
	 * uses the listener passed to it instead.
	 */
	static SDKCallBackListener cbListener;
	/** false from the start of a payment until its result has been reported, or the game has resumed before it */
	private boolean payResurt = true;
	/** whether the pay plugin has answered the payment started last */
	private boolean payAnswered = false;
	/**
	 * The bundle already sent with Key 2001 when the last order was created; on success payHandler
	 * overwrites its Key with 2000 in this same object, so UserOrder comes back with it.
	 */
	Bundle mDataInfo = null;
	/**
	 * 定义游戏自有好游戏SDK登录的UserToken验证类
	 */
	private GotUserInfoTask userInfoTask;
	/**
	 * Replaced by huaweiSdkPay on every payment.
	 */
	private GotPayOrderTask payTask;

	/**
	 * 支付结果返回值处理
	 */
	private IPayHandler payHandler = new IPayHandler() {

		// Called by the pay plugin for a payment started by huaweiSdkPay. Return code 0 always
		// settles the payment here: errMsg "success" gives onSuccess with Key 2000, anything else
		// gives code 2004, and payResurt becomes true so onResume stays silent. Any other code
		// reports failure here only if onResume has already run.
		public void onFinish(Map<String, String> payResp) {
			
			String out = null;
			// Set first, so an onResume after this callback knows the plugin has answered.
			payAnswered = true;
			DebugConfig.d(TAG, "支付结束：payResp= " + payResp);
			DebugConfig.d(TAG, "支付结束，返回码： returnCode=" + payResp.get("returnCode"));
			if ("0".equals(payResp.get("returnCode"))) {
				// success
				if ("success".equals(payResp.get("errMsg"))) {
					if(payResp.containsKey("isCheckReturnCode")
							&& "yes".equals(payResp.get("isCheckReturnCode"))){
						payResp.remove("isCheckReturnCode");
					}else{
						payResp.remove("isCheckReturnCode");
						payResp.remove("returnCode");
					}
					out = "支付成功！";
					mDataInfo.putInt("Key", 2000);
					Utils.showLog(Utils.DEBUG, TAG, "mDataInfo:"+mDataInfo);
					if (payListener != null) {
						out = "支付成功！payListener != null";
						payListener.onSuccess(mDataInfo);
						Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"+mDataInfo);
					}

					payResurt = true;
				} else {
					DebugConfig.d(TAG, "支付失败 errMsg= " + payResp.get("errMsg"));
					out = "支付未成功！";
					if (payListener != null) {
						// 尽量用2004
						payListener.onFailture(2004, "用户未完成支付操作");
					}
					payResurt = true;
				}
			} else {
				// 30002 only changes the logged text; it takes the same path as any other non-zero
				// code.
				if ("30002".equals(payResp.get("returnCode"))) {
					out = "支付结果查询超时！";
				} else {
					out = "支付未成功！";
				}
				// payResurt still false means the game has not resumed yet; onResume will then see
				// payAnswered and send this failure itself.
				if (payResurt && payListener != null) {
					// 回到游戏(onResume)之后才到的结果：在此通知失败
					payListener.onFailture(2004, "用户未完成支付操作");
				}

			}
			Utils.showLog(Utils.DEBUG, TAG, "pay:"+out);
		}
	};

	/**
	 * 华为SDK初始化
	 */
	private void initHuaweiSdk() {
		
		// The context is cast, so it must be an Activity. The login listener is answered only from
		// the UserInfo callback, never from this method.
		int retCode = OpenSDK.init((Activity) context,
				configInfo.getAppid(), configInfo.getAppkey(),
				configInfo.getProducts(), new UserInfo() {
					@Override
					public void dealUserInfo(HashMap<String, String> userInfo) {
						if (null == userInfo) {
							Utils.showLog(Utils.DEBUG, TAG, "用户信息为空，登录失败");
							if (loginListener != null) {
								loginListener.onFailture(1000, "用户登录失败");
							}
						} else {
							// Only loginStatus "1" counts as logged in. The token is then checked
							// by the server, and the listener hears the outcome from
							// onGotUserInfoByToken, not here.
							if ("1".equals(userInfo.get("loginStatus"))) {
								Utils.showLog(Utils.DEBUG, TAG, "使用华为账号登录且成功，进行accessToken验证");
								Utils.showLog(Utils.DEBUG, TAG, "userInfo->" + userInfo);
								// 获取AccessToken后，通过GO验证Token并获取用户判定是否登录成功
								onGotUserInfoByToken(userInfo.get("accesstoken"), "");
								// 登录成功后显示悬浮窗
								BuoyOpenSDK.getIntance().showSmallWindow(context);
							} else if (loginListener != null) {
								loginListener.onFailture(1000, "用户登录失败");
							}
						}
					}
				});
		Utils.showLog(Utils.DEBUG, TAG, "OpenSDK init retCode is:" + retCode);
		// A non-zero code skips start, and no listener call is made here.
		if (retCode == 0) {
			// 可以开启游戏
			OpenSDK.start();
		}
	}

	/**
	 * SDK构造器
	 * 
	 * @param context
	 *            上下文件
	 * @param configInfo
	 *            渠道配置信息
	 */
	public HuaweiGame(Context context, ConfigInfo configInfo) {

		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	public static HuaweiGame newInstance(Context context, ConfigInfo configInfo) {
		return new HuaweiGame(context, configInfo);
	}

	/**
	 * Sends the token with an empty extInfo. A null user, an invalid user and a failed request all
	 * end as code 1000 with the get_user_fail string.
	 */
	private void onGotUserInfoByToken(String token, String extInfo) {
		// 登录SDK使用
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, extInfo, new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {

				if (userInfo != null && userInfo.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG,
							"登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:"
									+ userInfo.getGoUserId());
					// The login time is stored under INSTALLATION/LogTime before the listener is
					// told.
					SPUtil.saveSysMap(context, "INSTALLATION",
							"LogTime", userInfo.getLoginTime());
					Bundle dataInfo = new Bundle();
					dataInfo.putString("Account", userInfo.getGoUserAccount());
					dataInfo.putString("UserId", userInfo.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(dataInfo);
					}

				} else {
					if (loginListener != null) {
						loginListener.onFailture(1000,
							   ResUtil.getResStr(context,"get_user_fail"));
					}
				}
			}

			@Override
			public void onGotFail(int code, String msg) {

				if (loginListener != null) {
					loginListener.onFailture(1000,
							ResUtil.getResStr(context,"get_user_fail"));
				}
			}
		});
	}

	/**
	 * 开启游戏接口
	 */
	public void huaweiLogin() {
		// Unlike login, this calls only OpenSDK.start and shows the buoy window, with no init and
		// no listener.
		synchronized (this) {
			Utils.showLog(Utils.DEBUG, TAG, "huaweiLogin");
			OpenSDK.start();
			BuoyOpenSDK.getIntance().showSmallWindow(context);
		}
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Kept for the later callbacks, which use this context for the buoy window and the server
		// request.
		this.context = context;
		this.loginListener = loginListener;
		// 登录并初始化SDK
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				initHuaweiSdk();
			}
		});
		
	}

	@Override
	public void pay(Context context, PayInfo payInfo,
			ResultListener payListener) {
		// These fields are replaced on every call, so a second pay before the first finishes sends
		// the first one's results to the new listener.
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		// 华为sdk支付
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				huaweiSdkPay();
			}
		});
	}

	/**
	 * Reached through pay on the UI thread. The lock covers only creating and sending the order
	 * request; the listener below runs whenever the task answers.
	 */
	private void huaweiSdkPay() {
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

				@Override
				public void onGotOrderNumber(String orderNumber) {

					// 获取返回的订单号并进行支付
					if (orderNumber != null) {
						Bundle dataInfo = new Bundle();

						dataInfo.putInt("Key", 2001);
						dataInfo.putString("UserOrder", orderNumber);
						if (payListener != null) {
							payListener.onSuccess(dataInfo);
						}
						mDataInfo = dataInfo;
						// Locale.US keeps a dot as the decimal separator: an amount of 6.5 becomes
						// "6.50", never "6,50".
						String price = String.format(Locale.US, "%.2f", payInfo.getAmount());
						String productName = payInfo.getProductName();
						String productDesc = payInfo.getProductMsg();
						Map<String, String> payMap = new HashMap<String, String>();
						payMap.put("userID", configInfo.getAppkey());
						payMap.put("applicationID", configInfo.getAppid());
						payMap.put("amount", price);
						payMap.put("productName", productName);
						payMap.put("productDesc", productDesc);
						payMap.put("requestId", orderNumber);

						// The six entries of payMap are what is signed; params below repeats the
						// same six values next to the sign.
						String noSign = HuaweiPayUtil.getSignData(payMap);
						String sign = Rsa.sign(noSign, configInfo.getAppSecret());
						Utils.showLog(Utils.DEBUG, TAG, "Appid:" + configInfo.getAppid());
						Utils.showLog(Utils.DEBUG, TAG, "Appkey:" + configInfo.getAppkey());
						Utils.showLog(Utils.DEBUG, TAG, "price:"+price);
						Utils.showLog(Utils.DEBUG, TAG, "noSign:"+noSign);
						Utils.showLog(Utils.DEBUG, TAG, "sign:"+sign);

						// 开始进行支付调用
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("amount", price);
						params.put("productName", productName);
						params.put("requestId", orderNumber);
						params.put("productDesc", productDesc);
						params.put("userName", "示例科技");
						params.put("applicationID", configInfo.getAppid());
						params.put("userID", configInfo.getAppkey());
						params.put("sign", sign);
						params.put("serviceCatalog", "X6");
						params.put("showLog", true);
						params.put("screentOrient", 2); // 横竖屏设置
						DebugConfig.d("startPay", "支付请求参数 : " + params.toString());
						IHuaweiPay payHelper = new MobileSecurePayHelper();
						// Reset just before startPay: payResurt false marks a payment in progress,
						// and payAnswered false means the plugin has not answered yet.
						payResurt = false;
						payAnswered = false;
						payHelper.startPay((Activity) context, params, payHandler);
					} else {
						Utils.showMsg(context, "创建订单失败，请稍后重试");
						if (payListener != null) {
							payListener.onFailture(2004, "用户未完成支付操作");
						}
					}
				}

				@Override
				public void onGotFail(int code, String msg) {
					Utils.showMsg(context, "支付失败!msg=" + msg);
					Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg=" + msg);
					if (payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
				}
			});

		}
	}


	@Override
	public void logout(Context context, cn.welleno.api.UserInfo userInfo,
			SDKCallBackListener cbListener) {
		// The dialog gets the listener passed here, not the static cbListener.
		new ShowLogoutDialog(context,cbListener).show();
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		HuaweiGame.cbListener = cbListener;
	}

	@Override
	public void onDestroy(Context context) {
		BuoyOpenSDK.getIntance().destroy(context);
	}

	@Override
	public void onPause(Context context) {
		BuoyOpenSDK.getIntance().hideSmallWindow(context);
		// 隐藏小悬浮窗时同时隐藏大悬浮窗
		BuoyOpenSDK.getIntance().hideBigWindow(context);
	}

	@Override
	public void onResume(Context context) {
		BuoyOpenSDK.getIntance().showSmallWindow(context);
		// A payment still open on resume is closed here. If the plugin has already answered with a
		// non-zero code, the failure is sent now. Otherwise payResurt true lets payHandler send
		// the result when it arrives.
		if (!payResurt) {
			payResurt = true;
			if (payAnswered && payListener != null) {
				payListener.onFailture(2004, "用户未完成支付操作");
			}
		}
	}
}
