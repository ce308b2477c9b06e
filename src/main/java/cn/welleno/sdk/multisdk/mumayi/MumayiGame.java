/*
 * Adapts the payment center library's login, floating menu and payment to the game's multi-SDK
 * interfaces. The first login initializes the library and registers this object as its login and
 * trade listener. The library's onLoginFinish then leads to a token exchange with the GO server,
 * whose account and user id reach the login listener. Payment first fetches an order number from
 * the server, then opens the library's payment screen. onTradeFinish and onResume share flags that
 * decide whether a trade's end is reported from its callback or from the next resume.
 */
package cn.welleno.sdk.multisdk.mumayi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.mumayi.paymentmain.business.FindUserDataListener;
import com.mumayi.paymentmain.business.onLoginListener;
import com.mumayi.paymentmain.business.onTradeListener;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;
import com.mumayi.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.mumayi.paymentmain.util.PaymentLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MumayiGame implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface, onLoginListener,onTradeListener {

	/**
	 * Replaced by every login and pay call, and the library calls and server tasks use the latest
	 * one.
	 */
	private Context context;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private ConfigInfo configInfo;
	private ResultListener loginListener;
	private ResultListener payListener;
	public static final String TAG = "GoGameSDK";
	private SDKCallBackListener cbListener;
	private PayInfo payInfo;
	/**
	 * Set when onTradeFinish has already reported a result, so the next onResume does not report
	 * it again.
	 */
	private boolean payResurt=false;
	/** true from a trade's start until the next resume, and whether that trade has finished */
	private boolean paying = false, payAnswered = false;
	/**
	 * Order bundle from MumayiSdkPay. A successful trade reports this same bundle, with Key
	 * changed from 2001 to 2000 and UserOrder still set.
	 */
	Bundle dataInfo;
	/**
	 * The first login runs initMumayiSdk; later logins only reopen the login screen.
	 */
	private boolean initSdk = false;
    
	

	public MumayiGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}
	/**
	 * Set only by initMumayiSdk, so pay and MumayiLogin depend on an earlier login call.
	 */
	private PaymentCenterInstance instance  = null;
	private PaymentUsercenterContro userCenter = null;
	private PaymentFloatInteface floatInteface;
	
	/**
	 * Runs on the UI thread, posted there by pay. It asks the server for an order number for
	 * payInfo. A failed request reaches the pay listener as 2004 whatever its code, and a null
	 * order number reports nothing.
	 */
	private void MumayiSdkPay() {
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotFail(int errorCode, String errorMsg) {
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
									+ errorCode + ",msg=" + errorMsg);
							if (payListener != null) {
								payListener
										.onFailture(2004, "用户未完成支付操作");
							}
						}

						@Override
						public void onGotOrderNumber(String orderNumber) {
							if (orderNumber != null) {
							
								Bundle bundle = new Bundle();
								// 2001 tells the game the order exists; the trade's own result
								// comes later through onTradeFinish or onResume.
								bundle.putInt("Key", 2001);
								bundle.putString("UserOrder", orderNumber);
								if(payListener != null){
									payListener.onSuccess(bundle);
								}
								dataInfo = bundle;
								// Truncates rather than rounds: an amount of 6.99 becomes 6 and is
								// sent as the string "6".
								int price = (int)payInfo.getAmount().floatValue();
								String productName = payInfo.getProductName();
								// The paying role's zone, name and level, in place of the defaults set at init.
								instance.setUserArea(payInfo.getUserInfo().getZoneName());
								instance.setUserName(payInfo.getUserInfo().getNickName());
								instance.setUserLevel(payInfo.getUserInfo().getGame_grade());
								// The flags are reset before the trade opens, so those left by an
								// earlier trade cannot change how this one is reported.
								paying = true;
								payAnswered = false;
								payResurt = false;
								userCenter.pay(context,productName , price+"", orderNumber);
								
								
		                        
							}
						}

					});
		}

	}
	/**
	 * initial takes the app key and game name before the user center and float menu are taken from
	 * the instance. setListeners routes login and trade results to this object. The first login
	 * screen opens only after findUserData completes.
	 */
	private void initMumayiSdk(){
		instance = PaymentCenterInstance.getInstance(context);
		instance.initial(configInfo.getAppkey(), configInfo.getGameName());
		//实例化用户系统调用对象
		userCenter = instance.getUsercenterApi(context);
		// Default role details, replaced by the paying role's own in MumayiSdkPay.
		instance.setUserArea("A区");
		instance.setUserName("漩涡鸣人");
		instance.setUserLevel(99);
		instance.setTestMode(ConfigInfo.isDebug());//设置调试模式，线上版本关闭调试模式
		instance.setListeners(this);
		instance.setChangeAccountAutoToLogin(true);
		//开启悬浮窗菜单
		floatInteface = instance.createFloat();
		floatInteface.show();
	
		//登陆
		instance.findUserData(new FindUserDataListener() {
			
			@Override
			public void findUserDataComplete() {
				instance.go2Login(context);
			}
		});
		
		initSdk = true;
		
	}

	public static MumayiGame newInstance(Context context, ConfigInfo configInfo) {
		return new MumayiGame(context, configInfo);
	}

	/**
	 * @描述:根据SDK返回内容去GO服务器登录
	 * @param userAccoutID
	 * @return void
	 */
	private void onGotUserInfoByToken(String token, String userAccoutID) {
		// Exchanges the library's token and uid for the game's user record on the GO server. Null
		// or invalid records and failed requests both reach the login listener as 1000, with the
		// get_user_fail string.
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, userAccoutID,
				new UserInfoListener() {

					@Override
					public void onGotFail(int errorCode, String errorMsg) {
						if (loginListener != null) {
							loginListener.onFailture(
									1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {

						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
									+ userInfo.getUserId() + ",GoUserID:"
									+ userInfo.getGoUserId());
							// The login time is stored before the listener hears of success.
							SPUtil.saveSysMap(context,
									"INSTALLATION", "LogTime",
									userInfo.getLoginTime());
							Bundle bundle = new Bundle();
							bundle.putString("Account",
									userInfo.getGoUserAccount());// 账户
							bundle.putString("UserId", userInfo.getGoUserId());// 游戏可用字段

							if (loginListener != null) {
								loginListener.onSuccess(bundle);

							}
						} else {
							if (loginListener != null) {
								loginListener
										.onFailture(
												1000,
												ResUtil.getResStr(context,
														"get_user_fail"));
							}
						}
					}
				});
	}
	/**
	 * Reopens the login screen on later login calls, while the first call goes through
	 * initMumayiSdk instead.
	 */
	public void MumayiLogin() {
		synchronized (this) {
			userCenter.go2Login();	
			}	
	}
	
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		this.loginListener = listener;
		if(initSdk){
			MumayiLogin();
		}else{
	       initMumayiSdk();	
			}	
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener callBackListener) {
		// Only shows the confirmation dialog, which receives the callback listener; the library
		// itself is not signed out here.
		ShowLogoutDialog dialog = new ShowLogoutDialog(context,
						callBackListener);
		dialog.show();
	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onResume(Context context) {
		// The float menu is shown again on each resume once the library is set up.
		if(floatInteface!=null){
			floatInteface.show();
		}
		
		// payResurt is consumed on each resume. The first resume after a trade that finished
		// before it, unreported (neither 1 nor 0), reports failure 2004 to the current pay listener.
		if(payResurt){
			payResurt = false;
		}else{
			if(paying && payAnswered && payListener != null){
				payListener.onFailture(2004, "用户未完成支付操作");
			}
		}
		paying = false;
	

	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		this.context = context;
		this.payInfo = payInfo;
		// context must be an Activity, since the order request and the library's pay call are
		// posted to its UI thread.
		this.payListener = listener;

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MumayiSdkPay();
			}
		});
		
		
	}

	@Override
	public void setCallBackListener(SDKCallBackListener callBackListener) {
		this.cbListener = callBackListener;
	}

	@Override
	public void onLoginFinish(String loginResult) {
		
		try {
			// A null result is ignored. getString throws JSONException for any missing key,
			// including uname and session, and the catch below then reports failure 1000.
			if(loginResult!=null){
				JSONObject js = new JSONObject(loginResult);
				String code = js.getString("login_state");
				if(code !=null && code.equals("success")){
					js.getString("uname");
					String uid = js.getString("uid");
					String token = js.getString("token");
					js.getString("session");
					PaymentLog.getInstance().d("成功");
					// Only uid and token go on to the server exchange.
					onGotUserInfoByToken(token, uid);
				}else{
					// A cancel reaches the login listener as 1001, other error codes as 1000.
					String errCode = js.getString("error");
					if(errCode!=null && errCode.trim().length()>0 &&errCode.equals("cancel_login")){
						PaymentLog.getInstance().d("login_failed:"+errCode); 
						if(loginListener != null){
							loginListener.onFailture(1001, "用户取消登录");
						}
					}else{
						// An error key that is present but blank reaches no listener, so that
						// login gets no answer.
						if(errCode!=null && errCode.trim().length()>0){
							if(loginListener != null){
								loginListener.onFailture(1000, "用户登录失败");
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			PaymentLog.getInstance().E("WelcomeActivity",e);
			if(loginListener != null){
				loginListener.onFailture(1000, "用户登录失败");
			}
		}
		
		
	}

	/**
	 * Only logs the library's sign-out result. A missing key is caught and logged, and no listener
	 * is told.
	 */
	public void onLoginOut(String loginOutResult) {
		try {
			JSONObject js = new JSONObject(loginOutResult);
			if(js.getString("loginOutCode").equals("success")){
				String uid = js.getString("uid");
				String username = js.getString("uname");
				PaymentLog.getInstance().d("注销帐号:"+username+"成功噢>>"+loginOutResult+" uid:"+uid);
			}else{
				PaymentLog.getInstance().d("注销失败噢>>"+loginOutResult);
			}
		} catch (JSONException e) {
			PaymentLog.getInstance().E("WelcomeActivity",e);
		}
	}

	/**
	 * Result state 1 refreshes the user state, reports success and sets payResurt so that the next
	 * onResume skips its failure report. State 0 reports failure 2004, and sets it too. Any other
	 * state is reported as 2004 by the resume after it, or here when the game resumed before it.
	 */
	@Override
	public void onTradeFinish(String resultInfo, int resultState, Intent intent) {
		// Marks the trade as finished for onResume before any state is checked.
		payAnswered = true;
		// 1 为交易成功，0 为取消交易
		if(resultState==1){//支付成功
			 userCenter.checkUserState(context);//支付成功，刷新用户信息
			 
			 // dataInfo is the bundle from this trade's order step, set by MumayiSdkPay before the
			 // library's pay screen opened.
			 dataInfo.putInt("Key", 2000);
			 if(payListener!=null){
					payListener.onSuccess(dataInfo);
					Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + dataInfo);
				}
			payResurt = true;
		}else{
			if(resultState==0){
			 if(payListener!=null){
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			 payResurt = true;
		 }else if(!paying && payListener!=null){
				payListener.onFailture(2004, "用户未完成支付操作");
		 }
		}
	}

}
