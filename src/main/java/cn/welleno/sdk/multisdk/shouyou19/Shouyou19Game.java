/*
 * Adapts the Manager login and payment SDK to the MultiSDK interfaces: login and pay store the
 * caller's context and listener, then hop onto the UI thread. The first login runs init19Sdk,
 * which shows the splash, checks the version and sets initSdk; later logins call shouyou19Login
 * directly. A successful SDK login keeps the User in myuser and passes its id to GotUserInfoTask,
 * whose reply sets Cid and produces the Account/UserId bundle for loginListener. pay fetches an
 * order number, reports Key 2001, then calls Manager.pay with myuser and Cid, so login must have
 * finished before pay is called.
 */
package cn.welleno.sdk.multisdk.shouyou19;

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
import cn.welleno.sdk.common.task.SubmitDataTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.future.playgame.coin.manager.PlayGCManager;
import com.yuecheng.sdk.Manager;
import com.yuecheng.sdk.bean.User;
import com.yuecheng.sdk.listener.LoginListener;
import com.yuecheng.sdk.listener.PayListener;

public class Shouyou19Game implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface {
	
	
        public static final String TAG = "GoGameSDK"; 
        private SDKCallBackListener cbListener = null;
        /**
         * Becomes true once init19Sdk has run, so the splash and version check happen only on the
         * first login of this instance.
         */
        private boolean initSdk = false;
	  private ConfigInfo configInfo;
	  /**
	   * Overwritten by login and pay; every later SDK and task callback uses the most recent
	   * context.
	   */
	  private Context context;
	  private ResultListener loginListener;
	  private ResultListener payListener;
	  private GotPayOrderTask payTask;
	  private GotUserInfoTask userInfoTask;
	  private PayInfo payInfo;
	  /**
	   * Set only by a successful SDK login; both the server reply handler and Manager.pay read its
	   * fields.
	   */
	  private User myuser;
	  /**
	   * Server user id parsed to an int in onGotUserInfo and passed to Manager.pay; it stays 0
	   * until a login has succeeded.
	   */
	  private int Cid;
      Bundle dataInfo;

	  public Shouyou19Game(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}
	public static Shouyou19Game newInstance(Context context,ConfigInfo configInfo) {
		return new Shouyou19Game(context, configInfo);
    }
        private void init19Sdk(){
	    Manager.intoSplash(context);
          
	    Manager.checkVersion(context);

	    // The flag is set before logging in, so a login that fails or is cancelled still skips
	    // initialisation on the next call.
	    initSdk = true;
	    shouyou19Login();
	}
	/**
	 * 获取用户信息接口
	 * 
	 * @param token SDK返回的token
	 * @param uid SDK返回的userId
	 */
	private void onGotUserInfoByToken(String token, String uid) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");

		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, uid,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(
									Utils.DEBUG,
									TAG,
									"登录成功！返回,UserID:"
											+ userInfo.getUserId()
											+ ",GoUserID:"
											+ userInfo.getGoUserId());
							      // Integer.parseInt throws NumberFormatException if the server's
							      // user id is not a plain decimal number.
							      Cid=Integer.parseInt(userInfo.getUserId());
							      Manager.reportService(context,userInfo.getCHANNEL_ID(),myuser.getSystemname());
							   // Stores the server login time under the INSTALLATION map, key
							   // LogTime.
							   SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
							Bundle bundle = new Bundle();
							bundle.putString("Account",
									userInfo.getGoUserAccount());
							bundle.putString("UserId", userInfo.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(bundle);
							}
						} else {

							if (loginListener != null) {
								// An invalid user and a failed request both report 1000 with the
								// get_user_fail resource string.
								loginListener.onFailture(
										1000,
										ResUtil.getResStr(context,
												"get_user_fail"));

							}
						}
					}

					@Override
					public void onGotFail(int error, String msg) {

						if (loginListener != null) {

							loginListener.onFailture(
									1000,
									ResUtil.getResStr(context, "get_user_fail"));

						}
					}
				});
	}

	/**
	 *   支付方法
	 */
	private void shouyou19SdkPay(){

		synchronized (this) {


			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(String orderNumber) {
							if (orderNumber != null) {

								// The success callback below reuses this same bundle, so the
								// second report keeps UserOrder and only changes Key from 2001 to
								// 2000.
								Bundle dataInfo = new Bundle();

								dataInfo.putInt("Key",
										2001);
								dataInfo.putString("UserOrder",
										orderNumber);

								// payListener.onSuccess can fire twice for one payment, first with
								// Key 2001 once the order exists and again with Key 2000 once
								// payment succeeds; callers tell them apart by Key.
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
					
		        
							    // Taking floatValue and casting to int drops the fraction, e.g. an
							    // amount of 6.9 becomes 6.
							    int amount = (int) payInfo.getAmount().floatValue();
									Manager.pay(context, SubmitDataTask.myzoneId,myuser.getId(),myuser.getLoginname(),myuser.getSystemname(),configInfo.getGameName(),orderNumber,Cid,amount,10,new PayListener(){
										// A cancelled payment only shows a toast; payListener gets
										// no callback for it.
										public void onPayCancel() {
									 Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
									}
									public void onPaySuccess() {
									Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
									dataInfo.putInt("Key",
											2000);
							
									if (payListener != null) {
										payListener.onSuccess(dataInfo);
									}
									}
							        });
							
							}
						}

						@Override
						public void onGotFail(int error, String msg) {
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
									+ error + ",msg=" + msg);
							if (payListener != null) {
								// Only a failed order-number request reaches payListener as a
								// failure, always with code 2004.
								payListener.onFailture(2004,
										"用户未完成支付操作");
							}


						}

					});
		}
	
	}


	
	@Override
	public void login(Context context, ResultListener loginListener) {
		 Utils.showLog(Utils.DEBUG, TAG, "sdk login");

	        this.context = context;
	        this.loginListener = loginListener;

	        ((Activity) context).runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	            	// Runs on the UI thread, so init19Sdk and shouyou19Login always start there.
	            	if(initSdk)
	            		{
		                shouyou19Login();
	            		}
	                else
	                {
	                	init19Sdk();
	                }
	            }
	        });
	}
	public void shouyou19Login() {

		synchronized (this) {
		    Manager.login(context,new LoginListener(){
				public void onLoginCancelled() {
					if (loginListener != null) {
						loginListener.onFailture(1001, "用户取消登录");
					}
				}
				public void onLoginSucess(User user) {
                    // The token is empty and the uid is the SDK user id turned into a string, e.g.
                    // 12345 becomes "12345".
                    onGotUserInfoByToken("",user.getId()+"" );
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功");
                    myuser=user;
				}
		    	
		    });
		}
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener cbListener) {

		// Logout only shows the dialog with the passed listener; the SDK itself is never called
		// here.
		new ShowLogoutDialog(context, cbListener).show();
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payListener) {

		this.context = context;
		this.payInfo = payInfo;
		// All three fields are set before posting to the UI thread, where shouyou19SdkPay reads
		// them.
		this.payListener = payListener;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				shouyou19SdkPay();
			}
		});
	}
	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}

	@Override
	public void onPause(Context context) {
		Manager.setFxInVisible();
	}
	@Override
	public void onResume(Context context) {
		Manager.setFxVisible();
	}
	@Override
	public void onDestroy(Context context) {
	// Closes the PlayGCManager singleton; nothing else in this class is released.
	PlayGCManager.instance().closeSDK();
	}

}
