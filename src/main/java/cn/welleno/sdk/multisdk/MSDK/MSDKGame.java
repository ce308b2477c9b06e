/*
 * Connects the MultiSDK login, payment and lifecycle calls to WGPlatform login and UnipayPlugAPI
 * payment. Login runs on the UI thread: the first call runs initMsdk, which sets initSdk and then
 * shows the login-choice dialog; later calls only show the dialog. letUserLogin checks the stored
 * platform login record, caches the credentials and exchanges the token with the game server
 * through GotUserInfoTask, then reports to loginListener. pay fetches an order number, reports Key
 * 2001, and launches Unipay with the cached credentials and the zone from submitRoleData, so login
 * and submitRoleData must come first. The Unipay callback confirms the order with the server, and
 * handler then reports success or failure.
 */
package cn.welleno.sdk.multisdk.MSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnIntentInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.dialog.ShowSelectLogin;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk.vivo.HttpUtils;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.CallbackFlag;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayPlugTools;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 腾讯SDK接入
 */

public class MSDKGame implements MultiSDKInterface, MultiSDKDataInterface, MultiSDKLifeMangeInterface, MultiSDKOnIntentInterface {
	public static final String TAG="GoGameSDK";

	/**
	 * Set only by initMsdk. It decides whether login has to initialise first and whether onResume
	 * and onPause are forwarded to WGPlatform.
	 */
	private boolean initSdk = false;			// SDK 是否初始化
	/**
	 * Set true only after the server confirms a Unipay payment. handler reads it once per callback
	 * and resets it, so each payment starts out false.
	 */
	private boolean payResurt = false;// 充值返回
	private ConfigInfo configInfo;
	public LocalBroadcastManager lbm;
	public BroadcastReceiver mReceiver;
	private PayInfo payInfo;//支付信息

	private ResultListener payListener;
	private ResultListener loginListener;
		
	private String LANG="java";
	private boolean isFirstLogin = false;// 是否是第一次登陆
	
	/**
	 * The credential fields below start empty. letUserLogin fills them, and MSDKPay copies them
	 * into the UnipayGameRequest, so a payment made before login sends empty strings.
	 */
	private String mypf="";//接入参数平台标识串 
	private String mypfKey="";//平台校验串
	private String mywxAccessToken="";//登录后拿到的票据 accessToken 字串
	
	private String userId="";
	/**
	 * Written only by submitRoleData. It stays 0 if that method is never called, and is sent as
	 * the payment zoneId.
	 */
	private int myZoneId=0;
	private String mysessionId="";
	private String mysessionType="";
	
	/**获取订单的**/
	private GotPayOrderTask payTask;
	
	/**获取用户信息**/
	static Context context;
	private GotUserInfoTask userInfoTask;
	
	 public static String title="";
	 public static String callAPI="";
	 public static String desripton="";
	
	  protected static int platform = EPlatform.ePlatform_None.val();
	 
	 /**dialog**/
	 public static ProgressDialog mProgressDialog;
	 public static ProgressDialog mAutoLoginWaitingDlg;
	 public static GridView mModuleListView;
	 public static LinearLayout mModuleView;
	 public static LinearLayout mResultView;

	 /** 当前支付的订单号与金额 **/
	 static String myOrder;
	 /**
	  * Together with myOrder, this is static and so shared by every instance. Both are written
	  * when an order number arrives and read in the Unipay callback, so a second payment started
	  * before the callback overwrites them.
	  */
	 static String myPrice;
	 
	/**
	 * The context is stored statically because the anonymous listeners and dialogs read
	 * MSDKGame.context. login and pay replace it with the context they are given.
	 */
	public MSDKGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG,"GoGameSDK", "sdk init");
		this.configInfo = configInfo;
		MSDKGame.context = context;
	}

	public static MSDKGame newInstance(Context context, ConfigInfo configInfo) {
		return new MSDKGame(context, configInfo);
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		// 登陆
		Utils.showLog(Utils.DEBUG,"GoGameSDK","sdk login");
		MSDKGame.context = context;
		this.loginListener = loginListener;

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// initMsdk itself ends with MSDKLogin, so both branches end with the login-choice
				// dialog being shown.
				if (initSdk) {
					// sdk 已经初始化过了
					MSDKLogin();
				} else {
					/** 没有初始化过 **/
					initMsdk();
				}
			}
		});
	}
	
	/**
	 * @Description 支付回调结束后，未成功时通知支付失败
	 */
	Handler handler = new Handler() {
		// Reached through sendEmptyMessage after every Unipay callback, whatever the outcome. If
		// the callback did not set payResurt, the payment ends as failure 2004; otherwise the flag
		// is cleared for the next payment.
		@Override
		public void handleMessage(Message msg) {
			if (payResurt == false) {
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			} else {
				payResurt = false;
			}
		}
	};

	private UnipayPlugAPI unipayAPI = null;
	/**
	 * This holds the same Bundle that was already passed to onSuccess with Key 2001. The callback
	 * changes its Key to 2000 and passes it again as the final success.
	 */
	static Bundle mDataInfo;
	Bundle dataInfo;
	
	/*
	 * 支付回调：payState为0时通知服务器该订单支付成功
	 */ 
	IUnipayServiceCallBackPro.Stub unipayStubCallBack = new IUnipayServiceCallBackPro.Stub() {

		// Only payState 0 leads to a server notification, and only a reply whose "ret" is "0"
		// counts as success. Network and JSON errors are printed and leave payResurt false, so
		// handler then reports failure 2004.
		@Override
		public void UnipayCallBack(UnipayResponse response) throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayCallBack \n\n"+ "resultCode = " + response.resultCode
					+ "\n" + "payChannel = " + response.payChannel + "\n"
					+ "payState = " + response.payState + "\n"
					+ "providerState = " + response.provideState + "\n"
					+ "savetype = " + response.extendInfo);
			
			if(response.payState==0){
				// Builds a body such as {"UserOrder":"<order>","price":"60"} from the static order
				// and price saved when the order was created.
				Map<String, String> postData = new HashMap<String, String>();
			    postData.clear();
			    postData.put("UserOrder",myOrder);
			    postData.put("price", myPrice);
			    JSONObject mypostData = new JSONObject(postData); 
			   Utils.showLog(Utils.DEBUG, TAG ,"mypostData:"+mypostData);
				try {
				    String url = "https://pay-callback.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder27";
				    // The HTTP post runs synchronously inside the callback, and its reply must be
				    // JSON with a string "ret" field.
				    String respData =  HttpUtils.post(url, mypostData.toString());
				    JSONObject reJson = new JSONObject(respData);        
				    if (reJson.getString("ret").equals("0")) {
				    	 mDataInfo.putInt("Key", 2000);
				    	 if (payListener != null) {
				    	 	  payListener.onSuccess(mDataInfo);
				    	 	Utils.showLog(Utils.DEBUG, TAG,"支付成功->dataInfo:" + mDataInfo);

				    	 }
				    	payResurt = true;
				    }
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
			// Always sent, so the failure report in handler also covers payStates other than 0.
			handler.sendEmptyMessage(0);

		}

		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");
		}
	};


	public void onResume(Context context) {
		if (initSdk) {
			WGPlatform.onResume();
		}

		if (isFirstLogin) {// 第一次启动的时候调用登录
			isFirstLogin = false;
			startWaiting();
			WGPlatform.WGLogin(EPlatform.ePlatform_None);
		}
	}

	public void onPause(Context context) {
		if (initSdk) {
			WGPlatform.onPause();
		}
	}

	/**
	 * Forwarded without checking initSdk. The receiver is unregistered only when lbm has been set.
	 */
	public void onDestroy(Context context) {
		WGPlatform.onDestory((Activity) context);
		
		Logger.d("onDestroy");
		if (lbm != null) {
			lbm.unregisterReceiver(mReceiver);
		}

	}

	/**
	 * An intent recognised by wakeUpFromHall is not passed on to handleCallback.
	 */
	public void onIntent(Intent intent) {
		if (WGPlatform.wakeUpFromHall(intent)) {
			Logger.d("LoginPlatform is Hall");
		} else {
			Logger.d("LoginPlatform is not Hall");
			WGPlatform.handleCallback(intent);
		}
	}

	
		/**
		 * If the stored login record's flag is not Succ, letUserLogout signs out and reports
		 * failure 1000. Otherwise the pf, keys and session values are cached for later payments
		 * before the server lookup starts.
		 */
		public void letUserLogin(String openid,String pf,String pfKey,String wxAccessToken,String sessionId,String sessionType ) {// 登陆

			LoginRet ret = new LoginRet();
			WGPlatform.WGGetLoginRecord(ret);
			Logger.d("flag: " + ret.flag);// 0 表示登录记录有效
			Logger.d("platform: " + ret.platform);// 帐号来源的平台
			if (ret.flag != CallbackFlag.Succ) {
				Logger.d("UserLogin error!!!");
				letUserLogout();// 登陆失败
			} else {
				Utils.showLog(Utils.DEBUG, TAG,"openid:" +  openid);
				this.userId=openid;
				this.mypf=pf;
				this.mypfKey=pfKey;
				this.mywxAccessToken=wxAccessToken;
				this.mysessionId=sessionId;
				this.mysessionType=sessionType;
				
				onGotUserInfoByToken(wxAccessToken,openid);
			}
		}
		
/**@Description 向服务器发送登陆信息
		 * **/
		private void onGotUserInfoByToken(String accessToken,String openId) {
			Utils.showLog(Utils.DEBUG, TAG,"登录GO服务器");
			userInfoTask = GotUserInfoTask.newInstance();
			// The server result is accepted only when it is non-null and isValid. A failed request
			// and an invalid user both give code 1000 with the get_user_fail string. On success,
			// the login time is saved under INSTALLATION/LogTime, and Account and UserId are
			// returned.
			userInfoTask.doRequest(context, configInfo, accessToken, openId,
					new UserInfoListener() {

						@Override
						public void onGotFail(int code, String msg) {
							if (loginListener != null) {
								loginListener.onFailture(
										1000, ResUtil
												.getResStr(context,
														"get_user_fail"));
							}
						}

						@Override
						public void onGotUserInfo(SdkUserInfo userInfo) {
							// 服务器返回userInfo
							if (userInfo != null && userInfo.isValid()) {
							// 已经获取到User
								Utils.showLog(Utils.DEBUG, TAG,"登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:"+ userInfo.getGoUserId());
								SPUtil.saveSysMap(context, "INSTALLATION","LogTime", userInfo.getLoginTime());
								Bundle returnDataInfo = new Bundle();
								returnDataInfo.putString("Account",userInfo.getGoUserAccount());
								returnDataInfo.putString("UserId",userInfo.getGoUserId());
								if (loginListener != null) {
									loginListener.onSuccess(returnDataInfo);
								}
							} else {// 获取userInfo失败
								if (loginListener != null) {
									loginListener.onFailture(
											1000, ResUtil
													.getResStr(context,
															"get_user_fail"));
								}
							}
						}
					});
		}
		
		/**@Description 弹出异账号提示**/
				public void showDiffLogin() {
					// "本地账号" calls WGSwitchUser(false) and "拉起账号" calls WGSwitchUser(true). A
					// false return signs out and reports failure. LANG is always "java" here, so
					// the WGPlatform branch runs.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("异账号提示");
					builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
					builder.setPositiveButton("本地账号",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(context, "选择使用本地账号", Toast.LENGTH_LONG)
											.show();
									if (LANG.equals("java")) {
										boolean bPop = WGPlatform.WGSwitchUser(false);
										if (!bPop) {
											letUserLogout();// 登陆失败
										}
									} else {
										boolean bPop = PlatformTest.WGSwitchUser(false);
										if (!bPop) {
											letUserLogout();// 登陆失败
										}
									}
								}
							});
					builder.setNeutralButton("拉起账号",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(context, "选择使用拉起账号", Toast.LENGTH_LONG)
											.show();
									if (LANG.equals("java")) {
										boolean bPop = WGPlatform.WGSwitchUser(true);
										if (!bPop) {
											letUserLogout();// 登陆失败
										}
									} else {
										boolean bPop = PlatformTest.WGSwitchUser(true);
										if (!bPop) {
											letUserLogout();// 登陆失败
										}
									}
								}
							});
					builder.show();
				}
				/**@Description 注销登陆：登陆失败，通知登录监听
				 **/
				public void letUserLogout() {
					// Uses the same code and text as a failed user lookup, so the listener cannot
					// tell a sign-out from a lookup failure.
					WGPlatform.WGLogout();
					if (loginListener != null) {
						loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
					}
				}

		/**
		 * Fills MsdkBaseInfo from ConfigInfo: getAppid serves as both qqAppId and offerId,
		 * getAppSecret supplies wxAppId, and getProducts supplies msdkKey. Initialized runs before
		 * the permission and observer calls, and initSdk is set before the dialog is shown.
		 */
		private void initMsdk() {

			MsdkBaseInfo baseInfo = new MsdkBaseInfo();
			baseInfo.qqAppId = configInfo.getAppid(); // 手Q互联的appId
			baseInfo.qqAppKey = configInfo.getAppkey(); // 手Q互联的appKey
			baseInfo.wxAppId = configInfo.getAppSecret(); // 微信开放平台的appId
			baseInfo.msdkKey = configInfo.getProducts();
			baseInfo.offerId = configInfo.getAppid();// 游戏在支付中心的offerId
			baseInfo.appVersionName = "2.8.0";// 游戏的客户端版本号
			baseInfo.appVersionCode = 280;// 游戏的版本号

			WGPlatform.Initialized((Activity) context, baseInfo);

			// 设置MSDK需要拉取的权限
			WGPlatform.WGSetPermission(16777215);

			// 设置登录态变化回调类
			if (LANG.equals("java")) {
				WGPlatform.WGSetObserver(new MsdkCallback(this));
			}
			initSdk = true;
			MSDKLogin();
		}
		
		public void MSDKLogin() {
			// Each call builds and shows a new ShowSelectLogin. The lock does not stop repeated
			// calls from stacking dialogs.
			synchronized (this) {
				ShowSelectLogin dialog_select_login = new ShowSelectLogin(context);
				dialog_select_login.show();
			}
		}
		
		public void startWaiting() {
			Logger.d("startWaiting");
			mAutoLoginWaitingDlg = new ProgressDialog(context);
			stopWaiting();
			mAutoLoginWaitingDlg.setTitle("自动登录中...");
			mAutoLoginWaitingDlg.show();
		}
		
		public void stopWaiting() {
			Logger.d("stopWaiting");
			if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
				mAutoLoginWaitingDlg.dismiss();
			}
		}
	/**
	 * @Description 获得订单
	 */
		private void MSDKPay() {
			// 通过互斥锁保证同一时刻只请求一次获取支付订单
			synchronized (this) {
				// The lock covers only starting the request. onGotFail and onGotOrderNumber run
				// later, outside it.
				payTask = GotPayOrderTask.newInstance();
				payTask.doRequest(context, configInfo, payInfo,
						new PayInfoListener() {
							@Override
							public void onGotFail(int code, String msg) {
								Utils.showLog(Utils.DEBUG, TAG,"支付失败！code= " + code + ",msg=" + msg);
								if (payListener != null) {
									payListener.onFailture(
											2004, "用户未完成支付操作");
								}
							}

							@Override
							public void onGotOrderNumber(String order_number) {
								// A null order number returns silently, with no listener call and
								// no payment launched.
								if (order_number != null) {

									Bundle dataInfo = new Bundle();
									dataInfo.putInt("Key", 2001);
									dataInfo.putString("UserOrder",order_number);
									if (payListener != null) {
										payListener.onSuccess(dataInfo);
									}

									 /*----------跳转到第三方支付-----------
									 */
									 mDataInfo=dataInfo;
									 

															 
									 // The amount is scaled by 10 and rounded. For example, 6.0
									 // gives "60" and 0.99 gives 9.9, which rounds to "10". The
									 // same string is the Unipay saveValue and the price posted
									 // back to the server.
									 String price= String.valueOf(Math.round(payInfo.getAmount()*10));
									 myPrice=price;
									 myOrder=order_number;
									 unipayAPI = new UnipayPlugAPI(context);
									 // ConfigInfo.isDebug picks the "test" or "release"
									 // environment, and setUrlForTest is applied only in debug.
									 unipayAPI.setEnv(ConfigInfo.isDebug() ? "test" : "release");
									 unipayAPI.setLogEnable(true);
									 
									 UnipayPlugTools tools = new UnipayPlugTools(context);
									 if (ConfigInfo.isDebug()) {
										 tools.setUrlForTest();
									 }

									 /************** 发起支付请求 *****************/
									 UnipayGameRequest unipayRequest = new UnipayGameRequest();

									 unipayRequest.offerId=configInfo.getAppid();
									 // openId and openKey come from letUserLogin, and zoneId from
									 // submitRoleData.
									 unipayRequest.openId=userId;
									 unipayRequest.openKey=mywxAccessToken;
									 unipayRequest.sessionId=mysessionId;
									 unipayRequest.sessionType=mysessionType;

									 unipayRequest.zoneId=String.valueOf(myZoneId);											/**	游戏分区编号	*/
									 unipayRequest.pf=mypf;
									 unipayRequest.pfKey=mypfKey;
							 
									 unipayRequest.acctType="common";
									 // With isCanChange false, the Unipay flow keeps saveValue
									 // fixed at the computed price.
									 unipayRequest.isCanChange=false;
									 unipayRequest.saveValue=price;
									 unipayRequest.extendInfo.unit="个";
									 // The openKey and pfKey values are masked as *** in these
									 // logs.
									 Utils.showLog(Utils.DEBUG, TAG,"openId:"+userId+" openKey:***");
									 Utils.showLog(Utils.DEBUG, TAG,"sessionId:"+mysessionId+" sessionType:"+mysessionType);
									 Utils.showLog(Utils.DEBUG, TAG,"zoneId:"+myZoneId+" saveValue:"+price);
									 Utils.showLog(Utils.DEBUG, TAG,"pf:"+mypf+" pfKey:***");
									 // The result comes back through unipayStubCallBack, which
									 // also sets off the handler message.
									 unipayAPI.LaunchPay(unipayRequest, unipayStubCallBack);

								}
							}
						});
			}

		}
	 @Override
		public void pay(Context context, PayInfo payInfo, ResultListener payListener) {
			// 支付
			// 这里还是先获取订单号
			this.context = context;
			this.payInfo = payInfo;
			this.payListener = payListener;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MSDKPay();
				}
			});
		}

		@Override
		public void submitRoleData(Context context, UserInfo userInfo) {
			// Only the zone id is kept from the role data, for use in later payments.
			myZoneId=userInfo.getZoneId();
		}

		@Override
		public void logout(Context context, UserInfo userInfo,
				SDKCallBackListener logoutListener) {
			// The listener goes to ShowLogoutDialog; this method does not call WGLogout itself.
			new ShowLogoutDialog(context, logoutListener).show();
		}

}
