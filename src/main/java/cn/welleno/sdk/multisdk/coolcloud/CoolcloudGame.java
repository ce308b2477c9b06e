/*
 * Adapts the Coolcloud account SDK and the QiKuPay payment SDK to the multi-SDK interfaces. Login
 * runs on the UI thread: it initializes QiKuPay, gets an authorization code from Coolcloud, and
 * trades that code through GotUserInfoTask for the account handed to the caller, storing the
 * returned user id and token. Pay asks GotPayOrderTask for an order number and reports it with Key
 * 2001. It then starts QiKuPay with a one-based product index, the price in hundredths, and the
 * stored user id and token, and reports Key 2000 or failure 2004 from the pay callbacks. The
 * context must be an Activity, because it is cast for the SDK calls.
 */
package cn.welleno.sdk.multisdk.coolcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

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

import com.android.qikupaysdk.AccountBean;
import com.android.qikupaysdk.CallBackToCPInterface;
import com.android.qikupaysdk.PayParams;
import com.android.qikupaysdk.QiKuPay;
import com.coolcloud.uac.android.api.Coolcloud;
import com.coolcloud.uac.android.api.ErrInfo;
import com.coolcloud.uac.android.api.OnResultListener;
import com.coolcloud.uac.android.gameassistplug.GameAssistApi;
import com.dataeye.DCAgent;

public class CoolcloudGame implements MultiSDKCallBackInterface,
MultiSDKInterface, MultiSDKLifeMangeInterface {
	public static final String TAG = "GoGameSDK";

	private Context context;
	private boolean initSdk = false;
	private int screenType = 0;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	private ResultListener loginListener;//SDK login
	private ResultListener payListener;//SDK pay

	/**
	 * Filled by a successful server login. startPayhub passes open_id and access_token to
	 * QiKuPay.buildAccount, so before any login they are empty strings.
	 */
	private String open_id = "";
	private String access_token = "";
	private String mAuthCode;//酷派Code
	private Coolcloud mCoolcloud;//酷派
	private GameAssistApi mGameAssistApi;
	private AccountBean mAccountBean;


	public CoolcloudGame(Context context, ConfigInfo configInfo) {
		this.configInfo = configInfo;
		this.context = context;
	}

	/**
	 * A failed order request and a null order number are both reported to payListener as 2004,
	 * after a message is shown.
	 */
	private void CoolcloudSdkPay() {
		synchronized (CoolcloudGame.this){
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

				@Override
				public void onGotFail(int errorCode, String msg) {
					Utils.showMsg(context, "支付失败!msg="
							+ msg);
					Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
							+ errorCode + ",msg=" + msg);
					if (payListener != null) {
						payListener
						.onFailture(
								2004,
								"用户未完成支付操作");
					}
				}

				@Override
				public void onGotOrderNumber(final String orderStr) {


					if (orderStr != null) {

						final Bundle dataInfo = new Bundle();
						dataInfo.putInt("Key",
								2001);
						dataInfo.putString("UserOrder", orderStr);

						if (payListener != null) {
							payListener.onSuccess(dataInfo);
						}
						// The amount is converted to float here and later scaled by 100 and
						// rounded, so 12.5 becomes a price of 1250.
						float amount = payInfo.getAmount().floatValue();

						// One-based position of the product in the comma-separated list, so 0
						// means not found; with duplicates the last match wins. Example: products
						// "a,b,c" with productId "c" give id 3.
						int id = 0;
						String[] proIdArray = configInfo.getProducts()
								.split(",");
						
						for (int i = 1; i <= proIdArray.length; i++) {
							String productId = payInfo.getProductId();
							if (proIdArray[i - 1].equals(productId)) {
								Utils.showLog(Utils.DEBUG, TAG,
										"productId->=" + i);
								id = i;
							}
						}

						Utils.showMsg(context, "创建订单成功，订单号:"
								+ orderStr);
						startPayhub(id,Math.round(amount*100),orderStr,dataInfo);


					} else {
						Utils.showMsg(context, "创建订单失败，请稍后重试");

						if (payListener != null) {
							payListener
							.onFailture(
									2004,
									"用户未完成支付操作");
						}

					}

				}

			});
		}
	}

	/**
	 * Initializes QiKuPay with the configured app id and screen orientation, then starts the
	 * Coolcloud login.
	 */
	private void initCoolcloudSdk(){
		Utils.showLog(Utils.DEBUG, TAG, "SDK Init");

		QiKuPay.payInit((Activity)context, screenType,configInfo.getAppid());
		CoolcloudLogin();
	}
	public static CoolcloudGame newInstance(Context context,
			ConfigInfo configInfo) {
		return new CoolcloudGame(context, configInfo);
	}

	/**
	 * token is the Coolcloud authorization code, and CoolcloudLogin passes uid as an empty string.
	 */
	private void onGotUserInfoByToken(String token, String uid) {
		Utils.showLog(Utils.DEBUG, TAG, "开始请求登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, uid,
				new UserInfoListener() {

			@Override
			public void onGotFail(int errorCode, String msg) {
				if (loginListener != null) {
					loginListener.onFailture(1000,
							ResUtil.getResStr(context,
									"get_user_fail"));
					Utils.showLog(Utils.DEBUG, TAG,
							"登录失败！返回,错误码:"+errorCode+" msg:"+msg);
				}
			}

			@Override
			public void onGotUserInfo(SdkUserInfo sdkUser) {
				if (sdkUser != null && sdkUser.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,CoolcloudUserID:"
							+ sdkUser.getUserId() + ",GoUserID:"
							+ sdkUser.getGoUserId());
					//登陆成功保存登陆时间
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
							sdkUser.getLoginTime());

					Bundle dataInfo2 = new Bundle();
					dataInfo2.putString("Account", sdkUser.getGoUserAccount());
					dataInfo2.putString("UserId", sdkUser.getGoUserId());



					if (loginListener != null) {
						loginListener.onSuccess(dataInfo2);
						Utils.showLog(Utils.DEBUG, TAG, "loginListener成功");
					}
					// Stored after the listener has been told of success; these are the values
					// startPayhub later uses to build the QiKuPay account.
					open_id = sdkUser.getUserId();
					access_token = sdkUser.getToken();
					Utils.showLog(Utils.DEBUG, TAG, "SDK login success.");
				} else {
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(context,
										"get_user_fail"));
					}
				}
			}

		});

	}

	/**
	 * Requests an authorization code with the basic user-info scope in the current screen
	 * orientation, and forwards that code to the game server in place of a token. An error reports
	 * 1000 and a cancel reports 1001.
	 */
	public void CoolcloudLogin(){
		synchronized (CoolcloudGame.this){
			Utils.showLog(Utils.DEBUG, TAG, "SDK login call");
			mCoolcloud = Coolcloud.get(context, configInfo.getAppid());
			Bundle params = new Bundle();
			params.putInt("screenOrientation", screenType);
			params.putString("scope", "get_basic_userinfo");
			params.putString("responseType", "code");
			// Cleared first so a code from an earlier login can't be reused if this one fails.
			mAuthCode = null;
			mCoolcloud.login((Activity) context, params, new Handler(), new OnResultListener() {
				@Override
				public void onError(ErrInfo errInfo) {
					Utils.showLog(Utils.DEBUG, TAG, "SDK login error:"+errInfo);
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(context,
										"get_user_fail"));
					}
				}

				@Override
				public void onResult(Bundle values) {
					// A result without a "code" entry yields null, which is still forwarded to the
					// server request.
					mAuthCode = values.getString("code");
					onGotUserInfoByToken(mAuthCode, "");
				}
				public void onCancel() {
					Utils.showLog(Utils.DEBUG, TAG, "SDK login cancel.");
					if (loginListener != null) {
						loginListener.onFailture(1001,
								"用户取消登录");

					}
				}
			});
		}
	}

	@Override
	public void login(final Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "SDK login");
		this.context = context;
		loginListener = listener;

		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// When initSdk is false the full init path runs, and that path also logs in; when
				// it is true only the login runs.
				if(initSdk==false){
					initCoolcloudSdk();			
				}else if(initSdk==true){
					CoolcloudLogin();
				}
			}
		});
	}

	/**
	 * waresid is the one-based product index and price is the amount in hundredths. QiKuPay is
	 * initialized again here before every payment.
	 */
	public void startPayhub(int waresid,int price,String orderNumber,Bundle dataInfo) {
		QiKuPay.payInit((Activity) context, screenType, configInfo.getAppid());
		PayParams params = new PayParams();
		params.setAppId(configInfo.getAppid());
		params.setAppKey(configInfo.getAppSecret());
		params.setWaresid(String.valueOf(waresid));
		params.setCpOrder(orderNumber);
		params.setCpPrivate("cp private info!!");
		params.setNotifyUrl("");
		params.setPrice(price);
		Log.e("coolpay"," waresid： "+waresid+" price： "+price);

		// Builds the paying account from the token and user id saved at login.
		mAccountBean = QiKuPay.buildAccount(context, access_token,configInfo.getAppid(), open_id);

		QiKuPay.startPay(context, params, mAccountBean,
				new CallBackToCPInterface() {

			@Override
			public void paySuccess(String openid, String order_no_server) {

				// Overwrites Key in the same Bundle that already reported 2001, so the caller
				// receives that Bundle again, now with 2000.
				dataInfo.putInt("Key",
						2000);
				if (payListener != null) {
					payListener.onSuccess(dataInfo);
					Utils.showLog(Utils.DEBUG, TAG,"支付成功->dataInfo:"+String.valueOf(dataInfo));
				}

			}

			@Override
			public void payFail(String openid, String order_no_server) {
				Utils.showLog(Utils.DEBUG, TAG, "payFail:"+openid);
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		});
	}
	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener) {
		ShowLogoutDialog dialog = new ShowLogoutDialog(context, listener);
		dialog.show();
	}
	@Override
	public void onDestroy(Context context) {


	}

	@Override
	public void onPause(Context context) {
		DCAgent.onPause(context);

		// The call reaches the game-assist plugin only when one has been set.
		if (mGameAssistApi != null) {
			mGameAssistApi.onPause();
		}
	}

	@Override
	public void onResume(Context context) {
		DCAgent.onResume(context);

		if (mGameAssistApi != null) {
			mGameAssistApi.onResume();
		}

	}

	@Override
	public void pay(final Context context, PayInfo payInfo,//SDK pay
			ResultListener payResultListener) {//SDK pay callBack

		this.context = context;
		this.payInfo = payInfo;
		// The fields are set before posting to the UI thread because CoolcloudSdkPay and its
		// callbacks read them from there.
		payListener = payResultListener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				CoolcloudSdkPay();
			}
		});
	}


	@Override
	public void setCallBackListener(SDKCallBackListener listener) {

	}

}
