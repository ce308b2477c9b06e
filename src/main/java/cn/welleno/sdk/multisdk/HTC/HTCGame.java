/*
 * Bridges the app's generic login, pay and lifecycle interfaces to JoloSDK. Login initialises the
 * SDK once, opens its login screen and, when onAccount returns a verified signature, exchanges the
 * session and user id with the app's server for the user info handed to loginListener. Payment
 * first asks the server for an order number, then builds and signs an order and starts JoloSDK
 * payment; onPay verifies the signed result. The flags paying, payAnswered and payResurt, shared
 * by onPay, payNotDone and onResume, make sure a payment that is not completed is reported once,
 * whichever of onPay and onResume runs first.
 */
package cn.welleno.sdk.multisdk.HTC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.jolo.account.Jolo;
import com.jolo.jolopay.JoloPay;
import com.jolo.sdk.JoloSDK;

/**
 * One instance serves as both the app-facing SDK object and the JoloSDK account and pay callback,
 * since initHTCSdk registers this for both.
 */
public class HTCGame implements
		MultiSDKCallBackInterface,
		MultiSDKInterface,
		MultiSDKLifeMangeInterface,
		Jolo.onAccountResult,
		JoloPay.onPayResult{
	
	public static final String TAG = "GoGameSDK";
	
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	
	private ConfigInfo configInfo;
	private SDKCallBackListener cbListener;
	private ResultListener loginListener;
	private ResultListener payListener;
	private PayInfo payInfo;
	private Context context;
	
	/**
	 * Holds the bundle already sent with Key 2001 and the order number; onPay reuses it, switching
	 * Key to 2000, so it must be set by a pay flow before a successful onPay arrives.
	 */
	Bundle mydataInfo;
	
	/**
	 * session and userId are filled only by a successful onAccount and are then copied into every
	 * payment order.
	 */
	private String session;
	private String userId;
	private String order;
	private String sign;
	private String resultOrder;
	private String resultSign;
	
	private String account;
	private String accountSign;
	
	/**
	 * initSdk stops initJoloSDK and initCallBack from running again on later logins.
	 */
	private boolean initSdk = false;
	/**
	 * paying is true from startPay until the next onResume, payAnswered records whether onPay has
	 * run since startPay, and payResurt marks a successful payment so onResume reports no failure.
	 */
	private boolean payResurt = false;
	private boolean paying = false;
	private boolean payAnswered = false;
	
	public HTCGame(Context context, ConfigInfo config) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		configInfo = config;
		this.context = context;
	}

	public static HTCGame newInstance(Context context, ConfigInfo config) {
		return new HTCGame(context, config);
	}
	
	/**
	 * Casts context to Activity, so login must have been given an Activity context.
	 */
	public void HTCLogin(){
		synchronized (this) {
			JoloSDK.login((Activity)context); //拉起登入界面
		}
	}
	
	private void initHTCSdk() {
		Utils.showLog(Utils.DEBUG, TAG, "appid:" + configInfo.getAppid());
		JoloSDK.initJoloSDK(context, configInfo.getAppid());
        JoloSDK.initCallBack(this, this);
        initSdk = true;
		HTCLogin();
	}
	
	//登录服务器
		private void onGotUserInfoByToken(String token, String userId) {
			// Reached only after the account signature checks out; the server answers with user
			// info, and any invalid or failed result is reported to loginListener as code 1000.
			Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
			userInfoTask = GotUserInfoTask.newInstance();
			userInfoTask.doRequest(context, configInfo, token, userId, new UserInfoListener() {
				@Override
				public void onGotUserInfo(SdkUserInfo userInfo) {
					if (userInfo != null && userInfo.isValid()) {
						Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回"
								+ ",UserID:" + userInfo.getUserId()
								+ ",GoUserID:" + userInfo.getGoUserId());

						// Stores the server's login time before the app's listener is told of
						// success.
						SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

						Bundle dataInfo = new Bundle();
						dataInfo.putString("Account", userInfo.getGoUserAccount());
						dataInfo.putString("UserId", userInfo.getGoUserId());

						if(loginListener != null){
							loginListener.onSuccess(dataInfo);
						}
					} else {
						if(loginListener != null){
							loginListener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}
				}
				
				@Override
				public void onGotFail(int errorCode, String errorMessage) {
					if(loginListener != null){
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
				}
			});
		}
		
		/**
		 * Runs on the UI thread, posted by pay, and uses the payInfo, payListener and context that
		 * pay stored just before.
		 */
		private void HTCSdkPay(){
			
			synchronized (this) {
				payTask = GotPayOrderTask.newInstance();
				payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
					@Override
					public void onGotFail(int errorCode, String errorMessage) {
						Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + errorCode + ",msg=" + errorMessage);

						if(payListener != null) {
							// A failure to get a server order is reported with the same code 2004
							// as a payment left unfinished.
							payListener.onFailture(2004, "用户未完成支付操作");
						}
					}
					
					@Override
					public void onGotOrderNumber(String orderNumber) {
						// A null order number ends the flow without telling payListener anything.
						if (orderNumber != null) {
							Bundle userOrder = new Bundle();
							// Key 2001 gives the caller the server order number before the payment
							// screen opens; Key 2000 marks the later confirmed payment.
							userOrder.putInt("Key", 2001);
							userOrder.putString("UserOrder", orderNumber);
							if(payListener != null) {
								payListener.onSuccess(userOrder);
							}

							mydataInfo = userOrder;
							
							//拉起支付，金额单位为分
							String price = Math.round(payInfo.getAmount().floatValue()*100)+"";
							String productName = payInfo.getProductName();
							String productDesc = payInfo.getProductMsg();

							Order jolo = new Order();
							Utils.showLog(Utils.DEBUG, TAG, "price:" + price);
							jolo.setAmount(price);
							jolo.setGameCode(configInfo.getAppid());
							jolo.setGameName(configInfo.getGameName());
							jolo.setGameOrderid(orderNumber);
							jolo.setNotifyUrl("http://api.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder21");
							jolo.setProductDes(productDesc);
							jolo.setProductID(price);
							jolo.setProductName(productName);
							jolo.setSession(session);
							jolo.setUsercode(userId);

							order = jolo.toJsonOrder();

							Utils.showLog(Utils.DEBUG, TAG, "order:" + order);

							// The order JSON is signed with the app secret, and the SDK receives
							// exactly this string and its signature.
							sign = RsaSign.sign(order, configInfo.getAppSecret());
							Utils.showLog(Utils.DEBUG, TAG, "sign:" + sign);
							// Resetting the flags here starts a new round for onPay and onResume;
							// without it a previous payment's result would leak into this one.
							paying = true;
							payAnswered = false;
							payResurt = false;
							JoloSDK.startPay((Activity) context, order, sign);
							
						}
					}
				});
			}
			
		}
	
	
	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener = listener;
		
	}
	
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// The latest context replaces the one from construction and is used for later Activity
		// casts and resource lookups.
		this.context = context;
		this.loginListener = listener;
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// After the first login the SDK is already set up, so only its login screen is
				// opened again.
				if(initSdk){
					HTCLogin();
				}else{
					initHTCSdk();
				}
			}
		});
	}
	
	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = listener;
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				HTCSdkPay();
			}
		});
				
	}
	
	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
		// Logout is handled entirely by the dialog and the given listener; no state in this object
		// is cleared.
		ShowLogoutDialog dialog = new ShowLogoutDialog(context, listener);
		dialog.show();
	}
	
	@Override
	public void onAccount(int resultCode, Intent data) {
		Log.i("test", "(onAccount)!!!!!!!!!!!!!");
        // A result other than RESULT_OK, or no data, is reported as a user cancel with code 1001.
        if (resultCode == Activity.RESULT_OK && data != null) {
        	String username = data.getStringExtra("user_name");
        	userId = data.getStringExtra("user_id");
        	session = data.getStringExtra("user_session");
        	accountSign = data.getStringExtra("game_signature");
        	account = data.getStringExtra("signature_string");
        	Log.i("test", "onAccount account = " + account);
        	Log.i("test", "onAccount account_sign = " + accountSign);

        	// The signed account string is checked against game_signature with the app key; only a
        	// match goes on to the server.
        	boolean ret = RsaSign.doCheck(account, accountSign, configInfo.getAppkey());

        	if(ret){
        		Utils.showLog(Utils.DEBUG, TAG,"签名校验成功，用户合法(onAccount)");
        		onGotUserInfoByToken(session, userId);
        	}else{
        		Utils.showLog(Utils.DEBUG, TAG,"签名校验失败，用户不合法(onAccount)");
        		if (loginListener != null) {
        			loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
        		}
        	}
        }else{
        	if (loginListener != null) {
				loginListener.onFailture(1001, "用户取消登录");
			}
        }
		
	}


    @Override
    public void onPause(Context context) {
    
    }
   
    @Override
    public void onDestroy(Context context) {
    }

	@Override
	public void onPay(int resultCode, Intent data) {
		// Set before any check, so onResume knows this payment received an answer, whether it
		// succeeded or failed.
		payAnswered = true;
		if (resultCode == Activity.RESULT_OK && data != null) {
            resultOrder = data.getStringExtra("pay_resp_order");
            resultSign = data.getStringExtra("pay_resp_sign");
            Log.i("test", "resultOrder(onPay) = " + resultOrder);
            Log.i("test", "resultSign(onPay) = " + resultSign);
            // The response order string is verified with the app key before its fields are read.
            boolean ret = RsaSign.doCheck(resultOrder, resultSign, configInfo.getAppkey());
           
            if(ret){
            	ResultOrder order1 = new ResultOrder(resultOrder);
            	String joloorderid = order1.getJoloOrderID();
            	String amount = order1.getRealAmount();
            	int resultcode = order1.getResultCode();
            	String resultmsg = order1.getResultMsg();
            	Log.i("test", "joloorderid(onPay) = " + joloorderid);
            	Log.i("test", "amount(onPay) = " + amount);
            	Log.i("test", "resultcode(onPay) = " + resultcode);
            	Log.i("test", "resultmsg(onPay) = " + resultmsg);
            	Utils.showLog(Utils.DEBUG, TAG, "支付结果签名校验成功(onPay)," + "金额 = " + amount + "分");
            	// A verified result whose code is not 200 still counts as not completed.
            	if(resultcode != 200){
            		payNotDone();
            		return;
            	}

            	mydataInfo.putInt("Key", 2000);
            	if(payListener != null) {
            		payListener.onSuccess(mydataInfo);
            		Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + mydataInfo);
            	}
            	// Lets the next onResume skip the failure report and clear this flag again.
            	payResurt = true;
            }else{
            	Utils.showLog(Utils.DEBUG, TAG, "支付结果签名校验失败(onPay)");
            	payNotDone();
            }
        }else{
        	payNotDone();
        }
		
	}

	/** 未支付：结果在回到游戏(onResume)之前到时由onResume通知失败，之后才到时在此通知 */
	private void payNotDone() {
		// While paying is still true, onResume has not run yet and will report the failure itself;
		// once onResume has cleared paying, the report is made here, so it happens only once.
		if (!paying && payListener != null) {
			payListener.onFailture(2004, "用户未完成支付操作");
		}
	}

	@Override
	public void onResume(Context context) {
		// On returning to the game after an answered but unsuccessful payment, the failure is
		// reported here; if onPay has not arrived yet, payNotDone reports it later.
		if(payResurt == false){
			if(paying && payAnswered && payListener != null) {
				payListener.onFailture(2004, "用户未完成支付操作");
			}
		}else{
			payResurt = false;
		}
		// Ends the payment round, so a later onPay with a failure reports through payNotDone
		// instead.
		paying = false;
	}

	
}
