/*
 * Adapts the CCPay SDK to the multi-SDK login, pay and lifecycle interfaces. Login runs on the UI
 * thread: the first call initializes the SDK, which then logs in, and the SDK's result is
 * exchanged through GotUserInfoTask for the account returned to the caller. Pay first asks
 * GotPayOrderTask for an order number and reports it. It then opens CCPay's payment with a goods
 * id built from the product's position in the list. The paying, payAnswered and payResurt flags
 * are shared by the pay callback and onResume, so a failed payment is reported once, whichever of
 * the two runs first. The context passed in must be an Activity, because it is cast for every SDK
 * call.
 */
package cn.welleno.sdk.multisdk.ccPay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.lion.ccpay.CCPaySdk;
import com.lion.ccpay.login.LoginListener;
import com.lion.ccpay.pay.PayListener;
import com.lion.ccpay.pay.vo.PayResult;
import com.lion.ccpay.user.vo.LoginResult;

public class CCPayGame implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface {
	public static final String TAG = "GoGameSDK";

	Bundle dataInfo;
	private Context context;	
	private boolean initSdk = false;
	/**
	 * Set only when CCPay reports success for the current payment; onResume reads it to skip the
	 * failure report and then clears it.
	 */
	private boolean payResurt = false;
	/**
	 * True from the moment the payment screen opens until the next onResume, and tells the pay
	 * callback whether onResume has already run.
	 */
	private boolean paying = false;
	/**
	 * Set once CCPay delivers any result for the current payment, so onResume reports a failure
	 * only when a result did arrive and was not a success.
	 */
	private boolean payAnswered = false;

	private SDKCallBackListener cbListener;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	private ResultListener loginListener;//SDK login
	private ResultListener payListener;//SDK pay



	public CCPayGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;	
	}	
	/**
	 * Marks the SDK as initialized before logging in, so later login calls skip init and go
	 * straight to CCPaySdkLogin.
	 */
	private void initCCPaySdk(){
		CCPaySdk.getInstance().init((Activity)context);	
		initSdk = true;
		CCPaySdkLogin();		
	}
	private void CCPaySdkPay() {
		synchronized (CCPayGame.this){

			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotFail(int errorCode, String msg) {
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
							// A null order number leads to no call to payListener at all.
							if (orderStr != null) {
								int id = 0;
								// The same Bundle is sent twice: first with Key 2001 once the
								// order exists, then again from the pay callback with Key
								// overwritten to 2000 on success.
								final Bundle dataInfo2 = new Bundle();
								dataInfo2.putInt("Key",
										2001);
								dataInfo2.putString("UserOrder", orderStr);
								if (payListener != null) {
									payListener.onSuccess(dataInfo2);
								}
								// Finds the zero-based position of the product in the
								// comma-separated product list; with duplicates the last match
								// wins, and with no match id stays 0. Example: products "a,b,c"
								// with productId "b" give id 1.
								String[] proIdArray = configInfo.getProducts()
										.split(",");
								for (int i = 0; i <= proIdArray.length - 1; i++) {
									String productId = payInfo.getProductId();
									if (proIdArray[i].equals(productId)) {
										Utils.showLog(Utils.DEBUG, TAG,
												"productId->=" + i);
										id = i;

									}
								}
								// The goods id is the index added to the numeric game name, so
								// game name "100" and id 1 give "101"; a non-numeric game name
								// makes parseInt throw NumberFormatException.
								String goodsid = id + Integer.parseInt(configInfo
										.getGameName())+"";
								String amount=payInfo.getAmount().toString();
								Utils.showLog(Utils.DEBUG, TAG, "goodsid ="
										+ goodsid);
								// All three flags are reset before the payment opens so that state
								// left by an earlier payment can't affect this one.
								paying = true;
								payAnswered = false;
								payResurt = false;
								CCPaySdk.getInstance().pay(context,
										goodsid, amount, orderStr,
										new PayListener() {

									@Override
									public void onComplete(PayResult result) {
										payAnswered = true;
										// Only "0000" is treated as success. For any other code, a
										// failure is reported here only if onResume has already
										// run and cleared paying; while paying is still true, the
										// later onResume reports it instead.
										if ("0000".equals(result.statusCode)) {
											dataInfo2.putInt("Key",
													2000);
											if (payListener != null) {
												payListener.onSuccess(dataInfo2);
												Utils.showLog(Utils.DEBUG, TAG,"支付成功->dataInfo:"+String.valueOf(dataInfo2));
											}
											payResurt=true;
										} else if (!paying && payListener != null) {
											// 未支付的结果在回到游戏(onResume)之后才到：在此通知失败
											payListener.onFailture(2004, "用户未完成支付操作");
										}
										Utils.showLog(
												Utils.DEBUG,
												TAG,
												"Pay result = "
														+ result.statusCode
														+ "-------"
														+ result.trade_no
														+ "-------" + result.msg);
									}
								});

							}
						}

					});
		}
	}
	public static CCPayGame newInstance(Context context, ConfigInfo configInfo) {
		return new CCPayGame(context, configInfo);
	}

	/**
	 * Exchanges the CCPay login result with the game server through GotUserInfoTask and reports
	 * the account to loginListener; a null or invalid user is reported as failure 1000, the same
	 * as a request failure.
	 */
	private void onGotUserInfoByToken(String openId, String accessToken) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");

		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, openId, accessToken,
				new UserInfoListener() {
					@Override
					public void onGotFail(int errorCode, String msg) {
						// 失败
						if (loginListener != null) {
							loginListener
							.onFailture(
									1000,
									ResUtil.getResStr(
											context,
											"get_user_fail"));
						}
					}

					@Override
					public void onGotUserInfo(SdkUserInfo sdkUser) {
						if (sdkUser != null && sdkUser.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
									+ sdkUser.getUserId() + ",GoUserID:"
									+ sdkUser.getGoUserId());
							// 成功
							SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
									sdkUser.getLoginTime());

							// Only the Go account and Go user id go back to the game, not the
							// CCPay identifiers.
							Bundle dataInfo2 = new Bundle();
							dataInfo2.putString("Account",
									sdkUser.getGoUserAccount());
							dataInfo2.putString("UserId", sdkUser.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(dataInfo2);
							}
						} else {
							if (loginListener != null) {
								loginListener
								.onFailture(
										1000,
										ResUtil.getResStr(
												context,
												"get_user_fail"));
							}
						}
					}

				});
	}
	/**
	 * Starts CCPay's login. On success, the display name and the user id as text are passed as the
	 * openId and accessToken arguments of onGotUserInfoByToken. A null result falls into the
	 * failure branch, where its toast shows the text null.
	 */
	public void CCPaySdkLogin(){
		synchronized (CCPayGame.this){
			CCPaySdk.getInstance().login((Activity) context, new LoginListener() {

				@Override
				public void onComplete(LoginResult result) {
					if (result != null && result.isSuccess) {
						onGotUserInfoByToken(result.displayName,String.valueOf(result.userId));
						Toast.makeText(context, 
								"结果：" + result.toString(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, 
								"结果：" + result, Toast.LENGTH_SHORT).show();
						if (loginListener != null) {
							loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
						}
					}
				}}		
					);
				}
	}


	@Override
	public void login(final Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		loginListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// The first login initializes the SDK, and initCCPaySdk then logs in by itself;
				// after that only the login is repeated.
				if(initSdk==false){
					initCCPaySdk();			
				}else if(initSdk==true){
					CCPaySdkLogin();				}
			}
		});
	}


	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener) {

		// Logout is handled entirely by ShowLogoutDialog, which is given the listener.
		ShowLogoutDialog dialog = new ShowLogoutDialog(context, listener);
		dialog.show();
	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void onPause(Context context) {
		CCPaySdk.Stats.onPause(context);

	}

	@Override
	public void onResume(Context context) {
		CCPaySdk.Stats.onResume(context);
		// If the user comes back with no result yet, payAnswered is false and nothing is reported
		// here; paying then becomes false, so a late non-success result is reported by the pay
		// callback instead. After a success the flag is only cleared.
		if(!payResurt){
			if (paying && payAnswered && payListener != null) {
				payListener
				.onFailture(
						2004,
						"用户未完成支付操作");
			}
		}else{
			payResurt=false;
		}
		paying=false;
	}

	@Override
	public void pay(final Context context, PayInfo payInfo,
			ResultListener payResultListener) {
		this.context = context;
		this.payInfo = payInfo;
		payListener = payResultListener;
		//初始化支付SDK
		CCPaySdk.getInstance().init((Activity)context);
		((Activity) context).runOnUiThread(new Runnable() {
			// CCPay's init runs again on the calling thread for every pay call, before the order
			// request is posted to the UI thread.
			public void run() {
				CCPaySdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		cbListener = listener;
	}

}
