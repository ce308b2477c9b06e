/*
 * Connects the VivoAccountManager account SDK and a signed trade request to the project's
 * multi-SDK interfaces. login registers an account listener, then starts a login activity by
 * intent action. A login event or a login result in onActivityResult passes openid and authtoken
 * to GotUserInfoTask, which reports through loginListener. pay gets an order number from
 * GotPayOrderTask, signs the trade parameters with VivoSignUtils, and posts them on a worker
 * thread; a 200 response starts the pay activity, and payCallback or onActivityResult completes
 * the flow. Context, config and listeners are static, so the latest login or pay call sets them
 * for all instances.
 */
package cn.welleno.sdk.multisdk.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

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
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.bbk.payment.PaymentActionDetailsInit;
import com.vivo.account.base.accounts.OnVivoAccountChangedListener;
import com.vivo.account.base.accounts.VivoAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is not an Activity, so onActivityResult only runs when other code calls it.
 */
public class VivoGame implements MultiSDKDataInterface, MultiSDKInterface,
		MultiSDKLifeMangeInterface {
	public static final String TAG = "GoGameSDK";
	/**
	 * Static, and overwritten by the constructor, login and pay; all static methods use the latest
	 * value.
	 */
	private static Context context = null;
	/**
	 * onActivityResult treats request code 0 as login and every other code as a payment result.
	 */
	private static final int REQUEST_CODE_LOGIN = 0;
	private static ConfigInfo configInfo = null;
	private static ResultListener payListener = null;
	private static ResultListener loginListener = null;
	/**
	 * Intent extra holding the login result JSON read by onActivityResult.
	 */
	public static final String KEY_LOGIN_RESULT = "LoginResult";
	public static final String KEY_OPENID = "openid";
	public static final String KEY_NAME = "name";
	public static final String KEY_AUTHTOKEN = "authtoken";
	public static final String KEY_SHOW_TEMPLOGIN = "showTempLogin";
	public static final String KEY_SWITCH_ACCOUNT = "switchAccount";
	private PayInfo payInfo = null;
	private static VivoAccountManager mVivoAccountManager = null;
	private GotPayOrderTask payTask = null;
	private static GotUserInfoTask userInfoTask = null;
	/**
	 * Static copy of the bundle sent with Key 2001; payCallback sets its Key to 2000 and sends it
	 * again.
	 */
	static Bundle mDataInfo = null;
	/**
	 * Instance bundle read by onActivityResult when a payment result reports success.
	 */
	Bundle dataInfo = null;
	private String transNo = null;
	private String accessKey = null;
	/**
	 * Time of the last logout call in ms; it starts at 0, so the first logout only shows the
	 * toast.
	 */
	private long mExitTime;

	public VivoGame(Context context, ConfigInfo configInfo) {
		super();
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		VivoGame.configInfo = configInfo;
		VivoGame.context = context;
	}

	/**
	 * Registers a new account listener on every call, then opens the assist view. Login events go
	 * to onGotUserInfoByToken, a cancelled login goes to loginListener as 1001, and account
	 * removal is ignored.
	 */
	public static void getAccount() {
		OnVivoAccountChangedListener mOnVivoAccountChangedListener = new OnVivoAccountChangedListener() {
			public void onAccountLoginCancled() {
				if (loginListener != null) {
					loginListener.onFailture(1001, "用户取消登录");
				}
			}

			@Override
			public void onAccountLogin(String name, String openid,
					String authtoken) {
				Log.d(TAG, "name=" + name + ", openid=" + openid);
				onGotUserInfoByToken(authtoken, openid);
			}

			@Override
			public void onAccountRemove(boolean logout) {
			}
		};

		// The manager is obtained for whatever static context is current at this point.
		mVivoAccountManager = VivoAccountManager.getInstance(context);
		mVivoAccountManager.registeListener(mOnVivoAccountChangedListener);

		VivoAccountManager.vivoAccountStartAssistView(context);

	}

	public static VivoGame newInstance(Context context,
			ConfigInfo configInfo) {
		return new VivoGame(context, configInfo);
	}

	/**
	 * 获取用户信息
	 */
	public static void onGotUserInfoByToken(String token, String openID) {
		// A valid user saves LogTime under INSTALLATION and returns Account and UserId; an invalid
		// user or a request failure gives 1000 with the get_user_fail string.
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
						// Payment data collection is set up with the app id only after a
						// successful login, and only when loginListener is set.
						PaymentActionDetailsInit mVivoDataCollection = new PaymentActionDetailsInit(
								context, configInfo.getAppid());

					}

				} else {
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(VivoGame.context, "get_user_fail"));
					}
				}

			}

			@Override
			public void onGotFail(int resultCode, String msg) {
				if (loginListener != null) {
					loginListener.onFailture(1000,
							ResUtil.getResStr(VivoGame.context, "get_user_fail"));
				}
			}
		});

	}

	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		// The grade is turned into text by concatenation, and the zone name is passed twice.
		VivoAccountManager.vivoAccountreportRoleInfo(userInfo.getUserId(),
				userInfo.getGame_grade() + "", userInfo.getZoneName(),
				userInfo.getNickName(), context, userInfo.getZoneName());

	}

	/**
	 * 充值成功回调接口
	 */
	public static void payCallback() {
		// Requires VivoSdkPay to have stored mDataInfo first; it changes Key from 2001 to 2000 and
		// resends the bundle with its UserOrder.
		mDataInfo.putInt("Key", 2000);
		if (payListener != null) {
			payListener.onSuccess(mDataInfo);
			Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + mDataInfo);
		}
	}

	/**
	 * Starts the login activity by its intent action; the result arrives through the getAccount
	 * listener or onActivityResult.
	 */
	public void VivoLogin() { // 登陆
		synchronized (this) {
			Intent loginIntent = new Intent(
					"cn.welleno.sdk.multisdk.vivo.loginActivity");
			context.startActivity(loginIntent);
		}
	}

	/**
	 * Runs on the UI thread from pay and reads the payInfo, payListener and context stored there.
	 */
	public void VivoSdkPay() { // 支付
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, VivoGame.configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(String orderNumber) {// 获取订单号成功
							if (orderNumber != null) {
								Bundle bundle = new Bundle();
								bundle.putInt("Key", 2001);
								bundle.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(bundle);
								}
								mDataInfo = bundle;
								// Converts the amount to hundredths with rounding, because 6.99 *
								// 100 evaluates to 698.999…, which round turns into 699 where a
								// plain cast would give 698.
								int payAmount = (int) Math.round(payInfo.getAmount()
										.doubleValue() * 100);
								String productName = payInfo.getProductName();
								String productDesc = payInfo.getProductMsg();
								String AppId = configInfo.getAppid();
								String AppKey = configInfo.getAppkey();
								// cpId is taken from getAppSecret, and AppKey is the signing key.
								String cpId = configInfo.getAppSecret();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyyMMddHHmmss");
								// The pattern yields a 14-digit local timestamp.
								String orderTime = sdf.format(new Date());
								Map<String, String> params = new HashMap<String, String>();
								params.clear();
								params.put("version", "1.0.0");
								params.put("signMethod", "MD5");
								params.put("cpId", cpId);
								params.put("appId", AppId);
								params.put("cpOrderNumber", orderNumber);
								params.put("notifyUrl",
										"http://api.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder18");
								params.put("orderTime", orderTime);
								params.put("orderAmount",
										String.valueOf(payAmount));
								params.put("orderTitle", "游戏币");
								params.put("orderDesc", "游戏币");
								// extInfo carries PayInfo's param string.
								params.put("extInfo", payInfo.getParamStr());
								Utils.showLog(Utils.DEBUG, TAG, "productid: "
										+ payInfo.getProductId());
								// The signature covers every entry put above and is added last, so
								// any change to params has to come before this call.
								String sign = VivoSignUtils.getVivoSign(params,
										AppKey);
									params.put("signature", sign);
									// The network post runs off the UI thread, using the params,
									// amount and product text captured from this callback.
									Thread payThread = new Thread() {

										@Override
										public void run() {
											try {

												Utils.showLog(Utils.DEBUG, TAG,
														"para.toString():"
																+ params.toString());
												String req;
												// buildReq turns params into the request body using
												// AppKey.
												req = VivoSignUtils.buildReq(
														params, AppKey);
												Utils.showLog(Utils.DEBUG, TAG,
														"req:" + req);
												String resultJson = HttpUtils
														.post("https://pay.vivo.com.cn/vcoin/trade",
																req);
												JSONObject json = new JSONObject(
														resultJson);
												Utils.showLog(Utils.DEBUG, TAG,
														"return json:" + json);
												// respCode must equal the string 200; any other
												// code, or any exception while posting or parsing,
												// reports 2004.
												if (json.getString("respCode")
														.equals("200")) {
													// The pay activity receives the server's orderNumber
													// as transNo, its accessKey, the product text and
													// the amount in hundredths, all under
													// payment_params.
													Bundle mBundle=new Bundle();
													mBundle.putString("transNo",json.getString("orderNumber"));
													mBundle.putString("accessKey",json.getString("accessKey"));
													mBundle.putString("productName",productName);
													mBundle.putString("productDes",productDesc);
													mBundle.putLong("price",payAmount);
													mBundle.putString("appId",configInfo.getAppid());
													mBundle.putBoolean("logOnOff",true);
													Intent intent=new Intent("cn.welleno.sdk.multisdk.vivo.payActivity");
													intent.putExtra("payment_params", mBundle);
													context.startActivity(intent);

												} else if (payListener != null) {
													payListener.onFailture(2004, "用户未完成支付操作");
												}
											} catch (Exception e) {
												e.printStackTrace();
												if (payListener != null) {
													payListener.onFailture(2004, "用户未完成支付操作");
												}
											}

										}
									};
									payThread.start();

							}
						}

						@Override
						public void onGotFail(int resultCode, String resultMsg) {// 获取订单号失败
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！"
									+ "code= " + resultCode + ",msg=" + resultMsg);
							if (payListener != null) {
								payListener.onFailture(2004, "用户未完成支付操作");
							}
						}
					});
		}
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Set before the UI-thread task so the account listener and the server callback see this
		// context and listener.
		VivoGame.context = context;
		VivoGame.loginListener = loginListener;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Registers the account listener before starting the login activity.
				getAccount();
				VivoLogin();

			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener) {
		// Two-press exit. With presses at t and t+1500 ms, the second call destroys the account
		// manager and reports 2007; with presses at t and t+2500 ms, the second call only shows
		// the toast again and resets the time.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			VivoAccountManager.vivoAccountonDestroy(context);
			listener.onCallBack(2007, "用户退出账号");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On the login path a JSON parse error is only printed and loginListener gets nothing. On
		// the payment path a false pay_result from the pay_info bundle notifies nobody.
		if (requestCode == REQUEST_CODE_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				String loginResult = data.getStringExtra(KEY_LOGIN_RESULT);
				JSONObject json;
				try {
					json = new JSONObject(loginResult);
					String openid = json.getString(KEY_OPENID);
					String authtoken = json.getString(KEY_AUTHTOKEN);
					onGotUserInfoByToken(authtoken, openid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Logged after the parse attempt, whether or not it succeeded.
				Utils.showLog(Utils.DEBUG, TAG, "loginResult=" + loginResult);
			}
		} else {
			boolean payResult = data.getBundleExtra("pay_info").getBoolean(
					"pay_result");
			if (payResult) {
				dataInfo.putInt("Key", 2000);
				if (payListener != null) {
					payListener.onSuccess(dataInfo);
					Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + dataInfo);
				}
			}
		}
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
	public void pay(Context context, PayInfo orderInfo,
			ResultListener payListener) {
		// Context and payListener (static) and payInfo are stored before VivoSdkPay reads them on
		// the UI thread.
		VivoGame.context = context;
		payInfo = orderInfo;
		VivoGame.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				VivoSdkPay();
			}
		});
	}

}
