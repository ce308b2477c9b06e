/*
 * Adapts BDGameSDK to the multi-SDK interfaces while extending BaseActivity. login() runs myInit()
 * once per process to register the account-switch listeners, then bdLogin() opens the Baidu login.
 * On success, the access token and uid go to the Go server through GotUserInfoTask, and the answer
 * reaches loginListener. pay() gets an order number from GotPayOrderTask, reports it, then starts
 * a Baidu payment priced in cents. The static inLogin flag decides whether onResume shows the
 * float view: a Baidu login success sets it, and either account-switch listener clears it.
 */
package cn.welleno.sdk.multisdk.baidu;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

/**
 * configInfo, cbListener, inLogin and needInit are static, so every instance shares them. A new
 * instance replaces configInfo for all of them.
 */
public class BaiDuGame extends BaseActivity implements MultiSDKCallBackInterface, MultiSDKInterface,MultiSDKLifeMangeInterface,MultiSDKOnStopInterface{
	public static final String TAG = "GoGameSDK";
	private static ConfigInfo configInfo;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	private ResultListener loginListener;
	private static SDKCallBackListener cbListener;
	private static boolean inLogin = false;
	/**
	 * The first login() in a process runs myInit before its Baidu login.
	 */
	private static boolean needInit = true;
	private Context context;
	/**
	 * Created on the first onResume. onPause, onStop and onDestroy call it without a null check,
	 * so they need onResume to have run first.
	 */
	private ActivityAdPage mActivityAdPage;

	public BaiDuGame(Context context,ConfigInfo configInfo){
		this.context = context;
		BaiDuGame.configInfo=configInfo;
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
		userInfoTask.doRequest(context, configInfo, token, uid, new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						// A valid user saves the login time and sends an Account/UserId bundle;
						// otherwise the listener gets 1000 with the get_user_fail string.
						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:"
											+ userInfo.getGoUserId());
							SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

							Bundle bundle = new Bundle();
							bundle.putString("Account", userInfo.getGoUserAccount());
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
	 * Only result 0 reaches the Go server login. A cancel (-20) fails the login with 1001, any
	 * other failure with 1000.
	 */
	public void bdLogin(){
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {

				String str;
				switch (resultCode){
					case 0:
						// 显示悬浮按钮，开始游戏
						BDGameSDK.showFloatView((Activity)context);
						onGotUserInfoByToken(BDGameSDK.getLoginAccessToken(), BDGameSDK.getLoginUid());
						// inLogin records only the Baidu login result; the Go server's answer does
						// not change it.
						inLogin = true;
						str = "登录成功";
						break;
					case -20:
						str = "取消登录";
						break;
					default:
						str = "登录失败";
						break;
				}
				Utils.showLog(Utils.DEBUG, TAG, "BDGameSDK登录结果:"+str);
				if (resultCode != 0 && loginListener != null) {
					loginListener.onFailture(resultCode == -20 ? 1001 : 1000, str);
				}
			}
		});
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		this.context = context;
		this.loginListener = loginListener;
		// needInit is static, so later logins and later instances skip myInit() for the rest of
		// the process.
		if(needInit){
			myInit();
		}
		bdLogin();

	}

	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener cbListener) {
		ShowLogoutDialog dialog = new ShowLogoutDialog(context, cbListener);
		dialog.show();

	}

	// 调用游戏初始化
	public void myInit() {
		// context must be an Activity for this cast.
		BDGameSDK.getAnnouncementInfo((Activity)context);
		needInit = false;
		// 设置账号切换提醒
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				if(resultCode==0){
					inLogin = false;
					if(cbListener!=null){
						cbListener.onCallBack(2006, "用户切换账号");
					}
				}
			}
		});

		// 设置悬浮窗提醒
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// Results 0 and -21 are handled identically; every other code is ignored.
				switch (resultCode) {
					case 0: {
						inLogin=false;
						if(cbListener!=null){
							cbListener.onCallBack(2006, "用户切换账号");
						}
						break;
					}

					case -21: {
						// 切换账号需要重新登录游戏
						inLogin=false;
						if(cbListener!=null){
							cbListener.onCallBack(2006, "用户切换账号");
						}
						break;
					}

					default: {
						break;
					}
				}
			}
		});
	}

	@Override
	public void onDestroy(Context context) {
		BDGameSDK.destroy();
		mActivityAdPage.onDestroy();
	}

	@Override
	public void onPause(Context context) {
		BDGameSDK.closeFloatView((Activity)context);
		mActivityAdPage.onPause();
	}

	@Override
	public void onResume(Context context) {
		// The float view comes back only after a Baidu login succeeded and no account switch has
		// been reported since.
		if(inLogin){
			BDGameSDK.showFloatView((Activity)context);
		}
		if(mActivityAdPage==null){
			mActivityAdPage = new ActivityAdPage((Activity)context, new ActivityAdPage.Listener() {
				@Override
				public void onClose() {
					Toast.makeText(context, "继续游戏", Toast.LENGTH_LONG).show();
				}
			});
		}
		mActivityAdPage.onResume();
	}

	@Override
	public void onStart(Context context) {

	}

	@Override
	public void onStop(Context context) {
		mActivityAdPage.onStop();
	}


	@Override
	public void pay(Context context, final PayInfo payInfo, final ResultListener listener) {
		// payTask is created once per instance and reused for later payments.
		if (payTask == null) {
			payTask = GotPayOrderTask.newInstance();
		}
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

					@Override
					public void onGotOrderNumber(String orderNum) {
						if (orderNum != null) {
							Bundle bundle = new Bundle();
							bundle.putInt("Key", 2001);
							bundle.putString("UserOrder", orderNum);

							// The caller gets success before Baidu pays. Below, only a cancelled
							// (-30) or failed (-31) Baidu payment is reported, as 2004.
							listener.onSuccess(bundle);
							PayOrderInfo order=new PayOrderInfo();
							order.setCooperatorOrderSerial(orderNum);
							order.setProductName(payInfo.getProductName());
							// The amount is multiplied by 100 and rounded to whole cents: 12.34
							// becomes 1234.
							order.setTotalPriceCent(Math.round(payInfo.getAmount().doubleValue()*100.0));
							order.setRatio(1);
							order.setExtInfo(payInfo.getParamStr());
							
							BDGameSDK.pay(order, null, new IResponse<PayOrderInfo>() {
								@Override
								public void onResponse(int resultCode, final String resultDesc, PayOrderInfo extraData) {
									String str = "";
									// 0 and -32 are only logged; a code not listed leaves str
									// empty.
									switch (resultCode) {
										case 0:
											str = "支付成功:" + resultDesc;
											break;
										case -30:
											str = "取消支付";
											break;
										case -32:
											str = "订单已经提交，支付结果未知";
											break;
										case -31:
											str = "支付失败：" + resultDesc;
											break;
									}
									Utils.showPriLog(Utils.DEBUG, TAG, "BDGameSDK支付结果:"+str);
									if (resultCode == -30 || resultCode == -31) {
										listener.onFailture(2004, str);
									}
								}
							});
						} else {
							// A null order number fails with 2004 without calling BDGameSDK.pay.
							listener.onFailture(2004, "支付异常");
							Utils.showMsg(context, "创建订单失败，请稍后重试");
						}
					}

					@Override
					public void onGotFail(int code, String msg) {
						// The server's code and message appear only on screen; the listener gets
						// 2004 either way.
						Utils.showMsg(context, "支付失败！code= " + code + ",msg=" + msg);
						listener.onFailture(2004, "用户未完成支付操作");
					}
				});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		// Static, so the account-switch listeners of every instance report to the most recently
		// set listener.
		BaiDuGame.cbListener=cbListener;
	}

}
