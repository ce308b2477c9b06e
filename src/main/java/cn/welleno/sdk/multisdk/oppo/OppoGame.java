/*
 * Connects the game-facing MultiSDKInterface to GameCenterSDK. The constructor initialises the
 * SDK. login chains doLogin, then doGetTokenAndSsoid, then a GotUserInfoTask request whose result
 * reaches the stored ResultListener. pay first gets an order number from GotPayOrderTask and then
 * hands it to GameCenterSDK.doPay. login and pay store the listeners, current activity and pending
 * PayInfo in fields that the later asynchronous callbacks read, so a new call replaces what an
 * unfinished earlier call left there.
 */
package cn.welleno.sdk.multisdk.oppo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface {
	private Context mContext;
	public static final String TAG = "GoGameSDK";
	private ConfigInfo configInfo;
	private GotPayOrderTask payTask;
	private ResultListener loginListener;
	private ResultListener payListener;
	private Activity mCurrentActivity;
	private GotUserInfoTask userInfoTask;
	private PayInfo payInfo;
	/**
	 * Holds the latest order number from GotPayOrderTask; the doPay success callback reads it back
	 * into the result bundle.
	 */
	private String order_num = "";
	/**
	 * Set together with myssoid when doGetTokenAndSsoid parses the SDK's token response.
	 */
	private String mytoken;
	private String myssoid;

	public OppoGame(Context context, ConfigInfo configInfo) {
		this.mContext = context;
		this.configInfo = configInfo;
		initSDK();
	}

	/**
	 * Passes the token and ssoid to GameCenterSDK.doGetUserInfo; what login reports to the caller
	 * comes only from onGotUserInfoByToken, not from this call's callbacks.
	 */
	private void doGetUserInfoByCpClient(String gametoken, String ssoid) {
		GameCenterSDK.getInstance().doGetUserInfo(mContext,
				new ReqUserInfoParam(gametoken, ssoid), new ApiCallback() {

					@Override
					public void onSuccess(String resultMsg) {

					}

					@Override
					public void onFailure(String resultMsg, int resultCode) {

					}

				});
	}

	private void initSDK() {
		// Comparing the package name with the current process name means init runs only in the
		// app's main process; any other process of the same app leaves GameCenterSDK
		// uninitialised.
		if (mContext.getApplicationInfo().packageName.equals(AppUtil
				.getCurrentProcessName(mContext))) {
			GameCenterSDK
					.init(new GameCenterSettings(false, configInfo.getAppkey(),
							configInfo.getAppSecret(), true, false), mContext);
		}
	}

	public static OppoGame newInstance(Context context, ConfigInfo configInfo) {
		return new OppoGame(context, configInfo);
	}

	/**
	 * Exchanges the SDK token and ssoid for a server account. A valid user stores its login time
	 * under INSTALLATION/LogTime and reports Account and UserId. An invalid user and a request
	 * failure both report code 1000 with the get_user_fail resource string.
	 */
	private void onGotUserInfoByToken(String token, String ssoid) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(mContext, configInfo, token, ssoid,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
									+ userInfo.getUserId() + ",GoUserID:"
									+ userInfo.getGoUserId());
							SPUtil.saveSysMap(mContext, "INSTALLATION",
									"LogTime", userInfo.getLoginTime());

							Bundle dataInfo = new Bundle();
							dataInfo.putString("Account",
									userInfo.getGoUserAccount());
							dataInfo.putString("UserId", userInfo.getGoUserId());

							if (loginListener != null) {
								loginListener.onSuccess(dataInfo);
							}

						} else {
							if (loginListener != null) {
								loginListener.onFailture(
										1000,
										ResUtil.getResStr(mContext,
												"get_user_fail"));
							}

						}
					}

					@Override
					public void onGotFail(int errCode, String msg) {
						if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(mContext, "get_user_fail"));
						}

					}
				});

	}

	private void oppoSdkPay() {
		// The lock covers only creating payTask and issuing the request; the callbacks below run
		// later, outside it.
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(mCurrentActivity, configInfo, payInfo,
					new PayInfoListener() {

						@Override
						public void onGotOrderNumber(final String orderNumber) {
							if (orderNumber != null) {
								final Bundle dataInfo = new Bundle();
								// Key 2001 is reported as soon as the order exists, before any
								// payment. The same bundle is reused with Key 2000 when doPay
								// succeeds, so the listener can get onSuccess twice.
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}

								order_num = orderNumber;

								// The local PayInfo shadows the field, hence
								// OppoGame.this.payInfo. The amount is converted to hundredths
								// with rounding: 0.29 * 100.0 is 28.999999999999996, which a plain
								// cast would turn into 28, while Math.round gives 29.
								com.nearme.game.sdk.common.model.biz.PayInfo payInfo = new com.nearme.game.sdk.common.model.biz.PayInfo(
										order_num, "", (int) Math.round(OppoGame.this.payInfo
												.getAmount() * 100.0));
								payInfo.setProductDesc(OppoGame.this.payInfo.getProductMsg());
								payInfo.setProductName(OppoGame.this.payInfo.getProductName());
								payInfo.setCallbackUrl("http://203.0.113.10/GGame/interface_v2.php?c=IOtherOrder&m=ICallbackOrder5");

								GameCenterSDK.getInstance().doPay(mContext,
										payInfo, new ApiCallback() {

											@Override
											public void onSuccess(String resultMsg) {
												dataInfo.putString("UserOrder",
														order_num);
												dataInfo.putInt("Key", 2000);
												if (payListener != null) {
													payListener
															.onSuccess(dataInfo);
												}
											}

											@Override
											public void onFailure(String resultMsg,
													int resultCode) {
												// Every doPay failure maps to 2004 whatever
												// resultCode the SDK gave.
												if (payListener != null) {
													payListener
															.onFailture(
																	2004,
																	"用户未完成支付操作");
												}
											}
										});

							} else {
								// A null order number counts as a failed payment: a toast plus
								// code 2004.
								Utils.showMsg(mCurrentActivity, "创建订单失败，请稍后重试");
								if (payListener != null) {
									payListener.onFailture(2004, "用户未完成支付操作");
								}
							}
						}

						@Override
						public void onGotFail(int errCode, String msg) {
							Utils.showMsg(mCurrentActivity, "支付失败!msg=" + msg);
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
									+ errCode + ",msg=" + msg);
							if (payListener != null) {
								payListener.onFailture(2004, "用户未完成支付操作");
							}

						}
					});
		}

	}
    
    /**
     * Called from login's success callback. The response must carry "token" and "ssoid" keys; if
     * either is missing, the JSONException is only printed and the login listener never hears
     * back.
     */
    public void doGetTokenAndSsoid() {
        final ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
					JSONObject json = new JSONObject(resultMsg);
					String token = json.getString("token");
					String ssoid = json.getString("ssoid");
					mytoken = token;
					myssoid = ssoid;
					// The server login runs first; the later doGetUserInfo call does not decide
					// the reported result.
					onGotUserInfoByToken(token, ssoid);
					doGetUserInfoByCpClient(mytoken,myssoid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            @Override
            public void onFailure(String resultMsg, int resultCode) {
                loginListener.onFailture(1000, resultMsg);
            }
        };
        GameCenterSDK.getInstance().doGetTokenAndSsoid(mContext,callback);
    }
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The listener stored
	 * here is the one every later login step reports to.
	 */
	@Override
	public void login(final Context context, final ResultListener lisener) {
		mCurrentActivity = (Activity) context;
		loginListener = lisener;
		final ApiCallback callback = new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				doGetTokenAndSsoid();
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				loginListener.onFailture(1000, resultMsg);
			}
		};
		GameCenterSDK.getInstance().doLogin(context, callback);

	}

	@Override
	public void logout(final Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {
		// The listener gets 2007 only when the SDK's exit flow calls exitGame.
		GameCenterSDK.getInstance().onExit(context, new GameExitCallback() {
			@Override
			public void exitGame() {
				listener.onCallBack(2007, "用户退出账号");

			}
		});
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener lisener) {
		// The fields are set before the runnable is posted because oppoSdkPay reads them instead
		// of parameters; a second pay call before it runs replaces payInfo and payListener.
		mCurrentActivity = (Activity) context;
		payListener = lisener;
		this.payInfo = payInfo;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				oppoSdkPay();
			}
		});
	}

	@Override
	public void onDestroy(Context context) {
		GameCenterSDK.getInstance().onPause();
	}

	@Override
	public void onPause(Context context) {
		GameCenterSDK.getInstance().onPause();
	}

	@Override
	public void onResume(Context context) {
		// GameCenterSDK.onResume needs an Activity, so the lifecycle context must be one.
		GameCenterSDK.getInstance().onResume((Activity) context);
	}
}
