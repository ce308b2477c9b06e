/*
 * Connects the Guopan (flamingo) SDK to the program's multi-SDK interfaces for login, payment and
 * exit. Login runs on the UI thread: the first call initialises the SDK, and the init callback
 * starts the SDK login. A successful SDK login passes its token and uin to GotUserInfoTask, whose
 * result reaches loginListener. Payment first fetches an order number through GotPayOrderTask,
 * reports it, then starts the SDK purchase, whose observer reports the final result. Context,
 * listeners and myDataInfo are shared fields that each new call overwrites.
 */
package cn.welleno.sdk.multisdk.guopan;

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

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUserObsv;

/**
 * One instance serves all calls; every SDK observer below reads the latest context and listener
 * fields, so overlapping calls see each other's values.
 */
public class GuopanGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface{

	public static final String TAG = "GoGameSDK";
	
	
	private PayInfo payInfo;
	private ConfigInfo configInfo;
	private Context context;
	private SDKCallBackListener logoutListener;	
	private SDKCallBackListener cbListener;	
	private ResultListener loginListener;
	private ResultListener payListener;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;		
	/**
	 * Set only when the init callback reports code 0, so after a failed init the next login tries
	 * init again.
	 */
	private boolean initSdk = false;
	/**
	 * Bundle of the current order, shared between the order callback and mPayObsv so the final
	 * result carries the same order id.
	 */
	Bundle myDataInfo;	
	
	
	/**
	 * 初始化GoGUPANSDK
	 */
	private void initGuopanSdk(){
		// Asynchronous; nothing logs in here, the flow continues in mInitObsv.onInitFinish.
		GPApiFactory.getGPApi().initSdk(context, configInfo.getAppid(), configInfo.getAppkey(), mInitObsv);
	}
	
	/**
	 * 构造函数，实例化SDK时使用此方法
	 * @param context
	 * @param config
	 */
	public GuopanGame(Context context, ConfigInfo config){
		// No SDK call happens here; SDK init waits until the first login.
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		configInfo = config;
		this.context = context;
	}
	
	public static GuopanGame newInstance(Context context, ConfigInfo config){
		return new GuopanGame(context,config);
	}
	
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG,TAG,"sdk login");
		// Replaces the stored context, which later callbacks use for toasts, requests and the
		// Activity cast.
		this.context = context;
		this.loginListener = listener;
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Later logins skip init and go straight to the SDK login dialog.
				if (initSdk)
				{
					GuopanLogin();
				}
				else
				{
					initGuopanSdk();
				}
				
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener = listener;
	}
	
	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = listener;
		
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GuopanSdkPay();				
			}
		});
		
		
	}

	@Override
	public void logout(Context context, UserInfo user_info,SDKCallBackListener listener) {

		this.logoutListener = listener;
		// The SDK shows its exit flow; only mExitObsv decides whether logoutListener is called.
		GPApiFactory.getGPApi().exit(mExitObsv);
	}	
	
	
	/**
	 * 国畔支付
	 */
	private void GuopanSdkPay(){
		// The lock covers creating the task and starting the request; the listener below runs
		// whenever the task calls it.
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();

			payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {				
				@Override
				public void onGotOrderNumber(String orderId) {
					// With a null orderId neither payListener nor the SDK purchase is called.
					if (orderId != null) {
						Bundle dataInfo = new Bundle();
						// 2001 means the order number is known; mPayObsv later changes the same
						// Bundle to 2000 on success.
						dataInfo.putInt("Key", 2001);
						dataInfo.putString("UserOrder", orderId);

						if (payListener != null) {
							payListener.onSuccess(dataInfo);
						}
						// Kept so mPayObsv, which gets no order id from the SDK, can return this
						// order's data.
						myDataInfo = dataInfo;
						
						// The price is the amount in yuan, so 6.99 stays 6.99f.
						float amount = payInfo.getAmount().floatValue();
						String itemName = payInfo.getProductName();
						String itemDes = payInfo.getProductMsg();
						String param = payInfo.getParamStr();
						String productId = payInfo.getProductId();
						
						GPSDKGamePayment mGamePayment = new GPSDKGamePayment();
						mGamePayment.mItemName = itemName;
						mGamePayment.mPaymentDes = itemDes;
						mGamePayment.mItemPrice = amount;
						// Requires the context passed to pay to be an Activity.
						mGamePayment.mCurrentActivity = (Activity) context;
						mGamePayment.mSerialNumber = orderId;
						mGamePayment.mItemId = productId;						
						// The payInfo param string travels with the purchase in the reserved
						// field.
						mGamePayment.mReserved = param;
						Log.e(TAG, mGamePayment.mReserved);
						GPApiFactory.getGPApi().buy(mGamePayment, mPayObsv);
					}
				}
				
				@Override
				public void onGotFail(int code, String msg) {			
					Utils.showLog(Utils.DEBUG,TAG,"支付失败！code= " + code + ",msg=" + msg);
					if (payListener != null) {
						// Every order failure is reported as 2004, whatever code and msg the task
						// gave.
						payListener.onFailture(2004, "用户未完成支付操作");	
					}				
				}
			});
		}
	}
	
	/**
	 * 国畔登录
	 */
	public void GuopanLogin()
	{
		synchronized (this) {
			GPApiFactory.getGPApi().login(context,  mUserObsv);
		}
	}
	
	/**
	 * 国畔初始化
	 */
	private IGPSDKInitObsv mInitObsv =new IGPSDKInitObsv()
	{
		@Override
		public void onInitFinish(GPSDKInitResult result)
		{
			Log.i(TAG,"GPSDKInitResult mInitErrCode: " + result.mInitErrCode); 
			
			// Code 3 and unlisted codes only log, so loginListener hears nothing in those cases.
			switch(result.mInitErrCode)
			{
				case 0:
					//初始化成功
					Utils.showLog(Utils.DEBUG,TAG,"初始化回调:初始化成功");
					// The flag is set after login starts; both happen in this callback, so a new
					// login call only sees it once this callback returns.
					GuopanLogin();
					initSdk = true;
					break;
				case 1:
					//初始化网络错误
					Utils.showLog(Utils.DEBUG,TAG,"初始化回调:初始化网络错误");
					if (loginListener != null) {
						loginListener.onFailture(1000, "用户登录失败");
					}
					break;
				case 2:
					//初始化配置错误
					Utils.showLog(Utils.DEBUG,TAG,"初始化回调:初始化配置错误");
					if (loginListener != null) {
						loginListener.onFailture(1000, "用户登录失败");
					}
					break;
				case 3:
					//提示更新
					Utils.showLog(Utils.DEBUG,TAG,"初始化回调:游戏需要更新");
					break;
			}
		}
	};
	
	/**
	 * 国畔登录
	 */
	private IGPUserObsv mUserObsv =new IGPUserObsv(){        

		@Override
		public void onFinish(GPUserResult result) {
			// Codes other than 0 and 1 produce no callback to loginListener.
			switch(result.mErrCode)
			{
				case 0:
					//登陆成功
					Utils.showLog(Utils.DEBUG,TAG,"登录回调:登录成功");
		            // Token and uin come from the SDK after its login; the program's server turns
		            // them into an account.
		            onGotUserInfoByToken(GPApiFactory.getGPApi().getLoginToken(),
		            		GPApiFactory.getGPApi().getLoginUin());
					break;
				case 1:
					//登陆失败
					Utils.showLog(Utils.DEBUG,TAG,"登录回调:登录失败");
					if (loginListener != null) {
						loginListener.onFailture(1000, "用户登录失败");
					}
					break;
			}
		}

	};
	
	/**
	 * 退出
	 */
	private IGPExitObsv mExitObsv =new IGPExitObsv(){
	
		@Override
		public void onExitFinish(GPExitResult result)
		{
			// Only code 1 reaches logoutListener with 2007; codes 7 and 6 just log.
			switch(result.mResultCode)
			{
				case 7:
					//调用关闭退出弹框
					Utils.showLog(Utils.DEBUG,TAG,"退出回调:调用关闭退出弹框");
					break;
				case 1:
					//调用退出游戏，请执行退出逻辑
					Utils.showLog(Utils.DEBUG,TAG,"退出回调:调用退出游戏，请执行退出逻辑");
					Toast.makeText(context,"GPSDKExitResultCodeExitGame" , Toast.LENGTH_SHORT).show();
					logoutListener.onCallBack(2007, "用户退出账号");
					break;
				case 6:
					
					//调用退出弹框失败
					Utils.showLog(Utils.DEBUG,TAG,"退出回调:调用退出弹框失败");
					break;
			}
		}

	};
	
	/**
	 * 支付
	 */
	private IGPPayObsv mPayObsv = new IGPPayObsv()
	{

		@Override
		public void onPayFinish(GPPayResult result)
		{
			if (result != null)
			{
				// Only 7 counts as paid; a null result is ignored and any other code becomes 2004.
				// For example, after an order with Key 2001, code 7 changes that Bundle to Key
				// 2000 before onSuccess.
				if (result.mErrCode == 7)
				{
					myDataInfo.putInt("Key", 2000);					
					if (payListener != null) {
						payListener.onSuccess(myDataInfo);
						Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + myDataInfo);
					}

				} else
				{
					if (payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
				}
			}
		}
	};

	
	/**
	 * 向GO服务器登录
	 * @param token
	 * @param uin
	 */
	private void onGotUserInfoByToken(String token,String uin) {

		Utils.showLog(Utils.DEBUG,TAG,"登录GO服务器");
		userInfoTask  = GotUserInfoTask.newInstance();
		
		userInfoTask.doRequest(context, configInfo, token, uin, new UserInfoListener() {
			
			@Override
			public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
				// A non-null but invalid SdkUserInfo takes the same failure path as a failed
				// request.
				if (sdkUserInfo != null && sdkUserInfo.isValid()) {
					Utils.showLog(Utils.DEBUG,TAG,"登录成功！返回,UserID:" + sdkUserInfo.getUserId() +",GoUserID:" + sdkUserInfo.getGoUserId());
					// The server login time is stored under LogTime in the INSTALLATION
					// preferences.
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", sdkUserInfo.getLoginTime());
					Bundle dataInfo = new Bundle();					
					// The login Bundle holds the account and id from the program's server, not the
					// SDK uin.
					dataInfo.putString("Account", sdkUserInfo.getGoUserAccount());
					dataInfo.putString("UserId", sdkUserInfo.getGoUserId());			
				
					if(loginListener != null){
						loginListener.onSuccess(dataInfo);
					}				
				} else {					
					// Both failure paths give code 1000 with the localized get_user_fail text.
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
	 * The lifecycle methods make no SDK calls.
	 */
	@Override
	public void onDestroy(Context context) { 

	}
	
	@Override
	public void onResume(Context context) { 

	}

	@Override
	public void onPause(Context context) { 

	}

}
