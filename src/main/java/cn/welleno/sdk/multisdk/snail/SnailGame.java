/*
 * Adapts the SnailCommplatform SDK to the MultiSDK interfaces. login and pay store the caller's
 * context and listener and hop onto the UI thread. The first login calls initsnailSdk, which
 * registers the app id and key; only result 0 starts snailLogin and sets initSdk. A successful SDK
 * login passes the session id and login uin to GotUserInfoTask, whose reply yields the
 * Account/UserId bundle for loginListener. pay fetches an order number, reports Key 2001, then
 * starts an asynchronous SDK purchase keyed by that number and reports Key 2000 when the SDK
 * returns 0. Pause and resume hide and show the float view made after login.
 */
package cn.welleno.sdk.multisdk.snail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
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

import com.snailgame.mobilesdk.OnInitCompleteListener;
import com.snailgame.mobilesdk.OnLoginProcessListener;
import com.snailgame.mobilesdk.OnPayProcessListener;
import com.snailgame.mobilesdk.SnailCommplatform;
import com.snailgame.mobilesdk.entry.SnailAppInfo;
import com.snailgame.mobilesdk.entry.SnailBuyInfo;

public class SnailGame implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface {
	
	
		public static final String TAG = "GoGameSDK";	
        private SDKCallBackListener cbListener = null;
        /**
         * Set only after init returns 0, so a failed init is tried again on the next login.
         */
        private boolean initSdk = false;
	  private ConfigInfo configInfo;
	  /**
	   * Overwritten by login and pay and cast to Activity for every SDK call, so both must be
	   * given an Activity.
	   */
	  private Context context;
	  private ResultListener loginListener;
	  private ResultListener payListener;
	  private GotPayOrderTask payTask;
	  private GotUserInfoTask userInfoTask;
	  private PayInfo payInfo;
      Bundle dataInfo;

	  public SnailGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}
	public static SnailGame newInstance(Context context,ConfigInfo configInfo) {
		return new SnailGame(context, configInfo);
    }
        private void initsnailSdk(){
		    SnailAppInfo info = new SnailAppInfo();
		    // Integer.parseInt throws NumberFormatException if the configured app id is not a
		    // decimal integer.
		    info.setAppId(Integer.parseInt(configInfo.getAppid()));
		    info.setAppKey(configInfo.getAppkey());
		    SnailCommplatform.getInstance().snailInit((Activity) context, info, new OnInitCompleteListener() {
			    public void onComplete(int resultCode) {
			    	if (resultCode == 0) {
			    		snailLogin();	
	            	    initSdk = true;
	            	    // Portrait orientation is set right after login is started, still inside
	            	    // the success branch.
	            	    SnailCommplatform.getInstance().snailSetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        	    
		            }else if(1 == resultCode){
			    		 // Result 1 shows a dialog that cannot be cancelled; its exit button's
			    		 // handler is empty, so pressing it just closes the dialog. Other non-zero
			    		 // codes do nothing, and loginListener is not told in either case.
			    		 AlertDialog alertDialog = new AlertDialog.Builder(
			    					context).create();
			    			alertDialog.setTitle("提示");
			    			alertDialog.setMessage("初始化失败！");
			    			alertDialog.setCancelable(false);
			    			alertDialog.setButton("退出",
			    							new DialogInterface.OnClickListener() {
			    								@Override
			    								public void onClick(
			    										DialogInterface dialog, int which) {
			    								
			    								
			    								}
			    							});
			    		        alertDialog.show();
				    		
			    	}

		        }
		    });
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
						// A null or invalid user and a failed request (onGotFail) both end in code
						// 1000 with the get_user_fail resource string.
						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(
									Utils.DEBUG,
									TAG,
									"登录成功！返回,UserID:"
											+ userInfo.getUserId()
											+ ",GoUserID:"
											+ userInfo.getGoUserId());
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
	private void snailSdkPay(){

		synchronized (this) {


			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(String orderNumber) {
							if (orderNumber != null) {

								// final because the anonymous pay listener below captures it; the
								// same bundle carries UserOrder into the Key 2000 report.
								final Bundle dataInfo = new Bundle();

								dataInfo.putInt("Key",
										2001);
								dataInfo.putString("UserOrder",orderNumber);

								if (payListener != null) {
									// The first onSuccess (Key 2001) fires before the purchase
									// begins, so callers must check Key to know whether payment is
									// done.
									payListener.onSuccess(dataInfo);
								}
					
							    // Truncates the amount to a whole number, e.g. 9.99 becomes 9,
							    // which becomes the product price.
							    int MONEY = (int) payInfo.getAmount().floatValue();       
							    String PRODUCT_NAME = payInfo.getProductName();  
							    String PAY_DESCRIPTION = payInfo.getProductMsg();
							    String PRODUCT_ID = payInfo.getProductId();
							    
								SnailBuyInfo  buyInfo = new SnailBuyInfo();
								// The order number is the purchase serial, linking the SDK payment
								// to the server order.
								buyInfo.setSerial(orderNumber);
								buyInfo.setProductId(PRODUCT_ID);
								buyInfo.setProductName(PRODUCT_NAME);
								buyInfo.setProductPrice(MONEY);
								buyInfo.setPayDescription(PAY_DESCRIPTION);
								
								// The call returns at once; a non-zero return is only logged, and
								// payListener is not told.
								int payError = SnailCommplatform.getInstance()
										.snailUniPayAsyn(buyInfo,  
								        (Activity) context, new OnPayProcessListener() {

										public void finishPayProcess(int result) {
											switch (result) {
											// Only result 0 reaches payListener; every other
											// result, including cancel, falls into default and
											// sends no callback.
											case 0:
											{

											   dataInfo.putInt("Key",
													2000);
												if (payListener != null) {
													payListener.onSuccess(dataInfo);
										            Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"+String.valueOf(dataInfo));
												}
												
												// 支付成功
											}
												break;

											default:
											
												break;
											}
										}
								});

								if (payError != 0) {
									Utils.showLog(Utils.DEBUG, TAG, "pay failed. payError is " + payError);
								}
								
								
							}
						}

						@Override
						public void onGotFail(int error, String msg) {
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
									+ error + ",msg=" + msg);
							// Only a failed order-number request reports failure, always with code
							// 2004.
							if (payListener != null) {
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
	            	// Runs on the UI thread, so init and login always start there.
	            	if(initSdk)
	            		{
		                snailLogin();
	            		}
	                else
	                {
	                	initsnailSdk();
	                }
	            }
	        });
	}
     public void snailLogin() {
            synchronized (this) {

			SnailCommplatform.getInstance().snailLogin((Activity) context,
					new OnLoginProcessListener() {

						public void finishLoginProcess(int resultCode) {

							// Success passes the SDK session id as the token and the login uin as
							// the uid; the float view is created only after that request starts.
							if (resultCode == 0) {
								Log.d("TAG","login success");
						         String sessionId = SnailCommplatform.getInstance().getSessionId();
						         String loginUin = SnailCommplatform.getInstance().getLoginUin();
								
						         Log.d("TAG", "session id received");
						         Log.d("TAG", "uin is " + loginUin);
						         onGotUserInfoByToken(sessionId,loginUin );
				                 SnailCommplatform.getInstance().createFloatView((Activity) context, true);
				                 
				        
								// 登录成功
							}
							else if (-2 == resultCode) {
								Utils.showLog(Utils.DEBUG, TAG, "登录取消");
								if (loginListener != null) {
									loginListener.onFailture(1001,
											"用户取消登录");
								}
							} else {
								// 登录失败
								Utils.showLog(Utils.DEBUG, TAG, "登录失败");
								if (loginListener != null) {
									loginListener.onFailture(1000,
											"用户登录失败");
								}
							}

						}

					});
		}
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener cbListener) {

		// Logout only shows the dialog with the passed listener; snailLogin's session is not ended
		// here.
		new ShowLogoutDialog(context, cbListener).show();
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payListener) {

		this.context = context;
		this.payInfo = payInfo;
		// All three fields are set before posting to the UI thread, where snailSdkPay reads them.
		this.payListener = payListener;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				snailSdkPay();
			}
		});
	}
	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}

	@Override
	public void onPause(Context context) {
		// The float view is hidden before the SDK pause call; onResume reverses both in the same
		// order.
		SnailCommplatform.getInstance().showFloatView((Activity) context, false);
		SnailCommplatform.getInstance().snailOnPause();
	}
	@Override
	public void onResume(Context context) {
		SnailCommplatform.getInstance().showFloatView((Activity) context, true);
		SnailCommplatform.getInstance().snailOnResume();
	}
	@Override
	public void onDestroy(Context context) {
	}

}
