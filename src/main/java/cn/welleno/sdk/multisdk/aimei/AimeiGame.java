/*
 * Adapts the PlayGC SDK to the multi-SDK login, pay, logout and lifecycle interfaces. login()
 * stores its context and listener, then initialises PlayGC on the UI thread. An init callback of
 * 9009 or 9011 leads to aimeiLogin(), which sends the PlayGC auth code to the Go server through
 * GotUserInfoTask and reports the answer to loginListener. pay() likewise stores its arguments,
 * then on the UI thread requests an order number from GotPayOrderTask, reports it and opens the
 * PlayGC pay screen. context, payInfo and both listeners are fields overwritten by each call, and
 * the callbacks read whatever was stored last.
 */
package cn.welleno.sdk.multisdk.aimei;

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

import com.future.playgame.coin.listenter.PlayGCInitSDKListener;
import com.future.playgame.coin.listenter.PlayGCPayListener;
import com.future.playgame.coin.manager.PlayGCConfigManager;
import com.future.playgame.coin.manager.PlayGCManager;

/**
 * Bridges the PlayGC SDK to the multi-SDK interfaces. login() initialises PlayGC, and a
 * successful (or earlier) init starts the Go server login.
 */
public class AimeiGame implements MultiSDKCallBackInterface, MultiSDKInterface,MultiSDKLifeMangeInterface {
	public static final String TAG = "GoGameSDK";
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	private SDKCallBackListener cbListener;
	private ResultListener loginListener, payListener;
	private Context context;
	Bundle dataInfo;
	/**
	 * Set only by a 9009 init result, so after a 9011 result onPause and onResume leave the float
	 * view alone.
	 */
	private boolean initSdk = false;

	public AimeiGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;

	}

	/**
	 * Takes no arguments and reads payInfo, payListener and context from the fields pay() sets, so
	 * it must run after pay() has stored them.
	 */
	private void aimeiSdkPay() {
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotFail(int code, String msg) {
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
									+ code + ",msg=" + msg);
							if(payListener != null) {
								// Every order-request failure is reported as 2004, whatever code
								// and message the server returned; those appear only in the log.
								payListener.onFailture(2004, "用户未完成支付操作");
							}
						}

						@Override
						public void onGotOrderNumber(final String orderNum) {
							if (orderNum != null) {
								Bundle bundle = new Bundle();
								bundle.putInt("Key", 2001);
								bundle.putString("UserOrder", orderNum);

                                // The pay listener gets 2001 with the order number before the
                                // PlayGC payment starts. The PlayGC result below only raises a
                                // toast and never reaches the listener.
                                if(payListener !=null) payListener.onSuccess(bundle);
                                float amount = payInfo.getAmount().floatValue();
                                // The cast drops the fraction, so an amount of 6.99 is sent as 6.
                                int wholeAmount = (int) amount;
                                String productName = payInfo.getProductName();
                                String productMsg = payInfo.getProductMsg();
                                String productId = payInfo.getProductId();
                                // The array is positional and handed to intentPayActivity as is,
                                // so reordering entries changes what PlayGC receives.
                                Object[] params = {
                                        401,
										orderNum,
										configInfo.getAppid(),
										configInfo.getGameName(),
										configInfo.getAppkey(),
										productName,
										"1",
										wholeAmount,
										productId,
										productMsg
                                };
                                PlayGCManager.instance().intentPayActivity(new PlayGCPayListener() {
                                    @Override
                                    public void onPayResult(int payResultCode, Object extras, int payType) {
                                        // Result codes other than the six listed show nothing.
                                        if(payResultCode == 9021){
                                            Toast.makeText(context, "支付成功,订单号："+extras.toString(), 20000).show();
                                        }else if(payResultCode == 9022){
                                            Toast.makeText(context, extras.toString(), 20000).show();
                                        }else if(payResultCode == 9023){
                                            Toast.makeText(context, extras.toString(), 20000).show();
                                        }else if(payResultCode == 9024){
                                            Toast.makeText(context, extras.toString(), 20000).show();
                                        }else if(payResultCode == 9010){
                                            Toast.makeText(context, extras.toString(), 20000).show();
                                        }else if(payResultCode == 9005){
                                            Toast.makeText(context, extras.toString(), 20000).show();
                                        }

                                    }
                                }, params);
                            }
						}
					});
		}
	}

	private void initAimeiSdk() {
		// Login continues only from this callback; an init code other than 9009, 9010 or 9011 is
		// ignored and the login listener gets no answer.
		PlayGCManager.instance().initSDK(context, new PlayGCInitSDKListener() {
            @Override
            public void onInitRstCode(int initRstCode) {
                // Code 9010 fails the login. 9011 (initialised before) starts login without
                // setting initSdk.
                if (initRstCode == 9009) {
                    Utils.showLog(Utils.DEBUG, TAG, "初始化成功");
                    initSdk = true;
		            aimeiLogin();
                } else if (initRstCode == 9010) {
                	Utils.showLog(Utils.DEBUG, TAG, "初始化失败");
                	if (loginListener != null) {
                		loginListener.onFailture(1000, "初始化失败");
                	}
                } else if (initRstCode == 9011) {
                	Utils.showLog(Utils.DEBUG, TAG, "已初始化成功");
                	aimeiLogin();
                }
            }
        });
    }

	public static AimeiGame newInstance(Context context, ConfigInfo configInfo) {
		return new AimeiGame(context, configInfo);
	}

	/**
	 * 通过token,uid登录Go服务器
	 * 
	 * @param token
	 * @param uid
	 */
	private void onGotUserInfoByToken(String token, String uid) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, uid,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						// Success needs a non-null SdkUserInfo that reports isValid(). Only then
						// is the login time saved under INSTALLATION/LogTime and the
						// Account/UserId bundle sent. Both failure paths report 1000 with the
						// get_user_fail string.
						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
									+ userInfo.getUserId() + ",GoUserID:"
									+ userInfo.getGoUserId());
							SPUtil.saveSysMap(context, "INSTALLATION",
									"LogTime", userInfo.getLoginTime());

							Bundle bundle = new Bundle();
							bundle.putString("Account",
									userInfo.getGoUserAccount());
							bundle.putString("UserId", userInfo.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(bundle);
							}
						} else if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

					@Override
					public void onGotFail(int code, String msg) {
						if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

				});

	}

	/**
	 * Passes an empty token and puts the PlayGC auth code in the uid argument. The float view is
	 * switched with 201 right after the request starts, without waiting for the server's answer.
	 */
	public void aimeiLogin() {
		synchronized (this) {
			String token = "";
			String authCode = PlayGCConfigManager.instance().getAuthCode();

			onGotUserInfoByToken(token, authCode);
			PlayGCManager.instance().managerFloatView(context, 201);

		}
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context=context;
		this.loginListener=loginListener;
		((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	initAimeiSdk();
            }
        });

	}

	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener cbListener) {
		// Only shows the logout dialog with the given cbListener; PlayGC state and the stored
		// fields are left unchanged.
		ShowLogoutDialog dialog = new ShowLogoutDialog(context, cbListener);
		dialog.show();

	}

	@Override
	public void onDestroy(Context context) {
		// Closes PlayGC whether or not init succeeded.
		PlayGCManager.instance().closeSDK();

	}

	@Override
	public void onPause(Context context) {
		if(initSdk) {
			PlayGCManager.instance().managerFloatView(context, 202);
		}

	}

	@Override
	public void onResume(Context context) {
		if(initSdk) {
			// 201 is the same argument aimeiLogin() uses after login; onPause passes 202.
			PlayGCManager.instance().managerFloatView(context, 201);
		}

	}



	@Override
	public void pay(Context context, final PayInfo payInfo,
					final ResultListener payListener) {
		// These fields are stored because aimeiSdkPay() takes no arguments; the posted runnable
		// reads them, not the final parameters.
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	aimeiSdkPay();
            }
        });
	}

	@Override
	public void setCallBackListener(SDKCallBackListener callBackListener) {
		this.cbListener = callBackListener;

	}
}
