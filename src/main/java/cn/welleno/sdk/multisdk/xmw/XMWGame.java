/*
 * Adapts the XmwMatrix SDK to the common multi-SDK interfaces: login() initialises the SDK once
 * and opens its login screen, and pay() creates a server order and then opens the SDK payment
 * screen. Login is a chain of callbacks: logincallback trades the authorization code for an access
 * token, the token fetches the open id, and the Handler passes that id to GotUserInfoTask, whose
 * result reaches loginListener. Payment reads the token that login stored, so login must finish
 * before pay() is called. Both flows share the mutable fields context, token, Uid, myDataInfo and
 * progressDialog, and the last call to login() or pay() overwrites them.
 */
package cn.welleno.sdk.multisdk.xmw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

import com.xmwsdk.asynchttp.AsyncHttpConnection;
import com.xmwsdk.asynchttp.StringResponseHandler;
import com.xmwsdk.asynchttp.support.ParamsWrapper;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.data.XmwTimeData;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * XMW SDK管理类
 */
public class XMWGame implements MultiSDKCallBackInterface, MultiSDKInterface,MultiSDKLifeMangeInterface{

	/**
	 * Replaced on every login; only the newest task is kept.
	 */
	private GotUserInfoTask userInfoTask;
	public static final String TAG = "GoGameSDK";
	private Context context;
	private ConfigInfo configInfo;
	/**
	 * Set by login() and pay(); every result of the matching flow goes to these listeners, and a
	 * null listener silently drops it.
	 */
	private ResultListener loginListener;
	private ResultListener payListener;
	private cn.welleno.api.PayInfo payInfo;
	/**
	 * Set only after XmwMatrix.initxmw has run, so later logins skip initialisation and go
	 * straight to the login screen.
	 */
	private boolean initSdk = false;
	
	/**
	 * The access-token, user-info and purchase endpoints used by getAccessToken, getUser_Me and
	 * XMWSdkPay.
	 */
	public String access_token_url = "https://open.xmwan.com/v2/oauth2/access_token";
	public String user_me_url = "https://open.xmwan.com/v2/users/me";
	public String purchases_url = "https://open.xmwan.com/v2/purchases";
	/**
	 * Empty until getAccessToken succeeds; the purchase request in XMWSdkPay sends this value, so
	 * a pay before login sends an empty token.
	 */
	public String token = "";
	/**
	 * Receives the SDK login result; on success its JSON data must carry authorization_code to
	 * continue the chain.
	 */
	public XmwIDispatcherCallback logincallback = new XmwIDispatcherCallback() {
		@Override
		public void onFinished(int code, String data) {
			// Code 99 is treated as the user cancelling (1001); every other code goes on to parse
			// the data.
			if (code != 99) {
				JSONObject json;
				try {
					json = new JSONObject(data);
					String authorizationCode = json.optString(
							"authorization_code", "");
					// An empty or missing code, or unparseable JSON, reports failure 1000 instead
					// of requesting a token.
					if (!"".equalsIgnoreCase(authorizationCode))
						getAccessToken(authorizationCode);
					else if (loginListener != null)
						loginListener.onFailture(1000, "用户登录失败");
				} catch (JSONException e) {
					e.printStackTrace();
					if (loginListener != null)
						loginListener.onFailture(1000, "用户登录失败");
				}
			} else if (loginListener != null) {
				loginListener.onFailture(1001, "用户取消登录");
			}
		}
	};

	/**
	 * Open id from the user-info response, read by the Handler when it starts the server login.
	 */
	public String Uid;
	/**
	 * The Handler is bound to the looper of the thread that builds this object, so the server
	 * login runs there and not inside the HTTP callback; it ignores the message content.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Passes an empty token, so the server lookup relies only on the open id.
				onGotUserInfoByToken("", Uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	ProgressDialog progressDialog = null;
	/**
	 * Holds the order Bundle from XMWSdkPay so paycallback can send it back with Key changed to
	 * 2000.
	 */
	Bundle myDataInfo;
	/**
	 * Only code 0 counts as success; the listener then gets the same Bundle whose UserOrder was
	 * already sent with Key 2001.
	 */
	public XmwIDispatcherCallback paycallback = new XmwIDispatcherCallback() {

		@Override
		public void onFinished(int code, String data) {
			System.out.println("code:"+code+" data:"+data);
			if (code != 99 && code != 1 && code == 0) {
				// 支付成功

				myDataInfo.putInt("Key", 2000);
				// myDataInfo is set before doPay runs, so on this path it is always filled by the
				// time the SDK calls back.
				if (payListener != null) {
					payListener.onSuccess(myDataInfo);
				}
			} else if (payListener != null) {
				payListener.onFailture(2004, "用户未完成支付操作");
			}
		}
	};								
	/**
	 * Purchase details returned by the server, built just before doPay hands them to invokePay.
	 */
	private PayInfo SDKpayinfo;

	/**
	 * Only stores its arguments; the SDK is initialised later, on the first login().
	 */
	public XMWGame(Context context, ConfigInfo configInfo){
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}
	private GotPayOrderTask payTask;
	/**
	 * Runs on the UI thread through pay(); creates an order on the game server, reports it, then
	 * requests a purchase serial before opening payment.
	 */
	private void XMWSdkPay(){
		synchronized (this) {
			// Each call starts a new task and overwrites payTask.
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
				@Override
				public void onGotOrderNumber(String orderNumber) {
					// 得到订单
					if(orderNumber!=null){
					    Bundle mData = new Bundle();
						// Key 2001 tells the listener that an order number exists; after payment
						// succeeds the same Bundle comes back with Key 2000, so one purchase fires
						// onSuccess twice.
						mData.putInt("Key", 2001);
						mData.putString("UserOrder",orderNumber);
						if (payListener != null) {
							payListener.onSuccess(mData);
						}
						myDataInfo = mData;
						//支付
						int amount = (int) payInfo.getAmount().floatValue();
						// The float amount is cut to an int before this request, so 6.99 is sent
						// as 6.
						AsyncHttpConnection conn = AsyncHttpConnection.getInstance();
						ParamsWrapper params = new ParamsWrapper();
						params.put("access_token", token);
						// app_user_id is always this fixed text, not the player's id.
						params.put("app_user_id", "游戏账号");
						params.put("amount", amount);
						params.put("app_subject", orderNumber);
						
						// 申请消费订单
						conn.get(purchases_url, params, new StringResponseHandler(){
							// An empty error_description means success; serial, amount and
							// app_subject are copied into SDKpayinfo and the payment screen opens.
							@Override
							public void onResponse(String content, URL url, int status) {
								System.out.println("content:"+content);
								try {
									JSONObject json = new JSONObject(content);
									String error_description = json.optString("error_description", "");
									if(error_description.equalsIgnoreCase("")){
										String serial = json.optString("serial");
										String amount = json.optString("amount");
										String app_subject = json.optString("app_subject");
										SDKpayinfo = new PayInfo();
										SDKpayinfo.setPurchase_serial(serial);
										SDKpayinfo.setAmount(amount);
										SDKpayinfo.setApp_subject(app_subject);
										doPay();
									}else{
										// A server error or bad JSON reports 2004 with the
										// server's text or a fixed message, and no payment screen
										// opens.
										disprogress(); 
										Message msg = new Message();
										msg.what = 1;
										msg.obj = error_description;
										if (payListener != null) {
											payListener.onFailture(2004, error_description);
										}
									}
									disprogress(); 
								} catch (JSONException e) {
									e.printStackTrace();
									disprogress(); 
									Message msg = new Message();
									msg.what = 1;
									msg.obj = "申请消费订单失败";
									if (payListener != null) {
										payListener.onFailture(2004, "申请消费订单失败");
									}
									System.out.println("url+"+url);
								}
							}
						});
					}
				}
				
				// A failed order request reports 2004 no matter which code the task gave.
				@Override
				public void onGotFail(int code,String msg) {
					//支付取消或者失败
					Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code+",msg=" + msg);
					if (payListener != null) {
						payListener.onFailture(2004,
								"用户未完成支付操作");
					}
				}
			});
		}
	}

	/* 取消dialog */
	private void disprogress() {
		// Safe to call when no dialog was created or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/* 初始化SDK并登录 */
	private void initXMWSdk() {
		// Initialises with the host package name, then opens the login screen at once.
		Utils.showLog(Utils.DEBUG, TAG, "包名：" + context.getPackageName());
		XmwMatrix.initxmw(context,context.getPackageName());
		initSdk = true;
		XMWLogin();
	}

	/**
	 * 创建sdk管理类并返回实例
	 * @param context 调用界面的context引用
	 * @param configInfo 基本配置信息
	 * @return sdk实例
	 */
	public static XMWGame newInstance(Context context, ConfigInfo configInfo) {
		// Each call builds a separate instance; nothing is cached.
		return new XMWGame(context, configInfo);
	}
	
	/* 请求登录go服务器 */
	private void onGotUserInfoByToken(String token, String userId) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		// On success it sends Account and UserId to loginListener and saves the login time under
		// INSTALLATION/LogTime; an invalid or null user reports 1000.
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, userId, new UserInfoListener() {

					@Override
					public void onGotFail(int code,String msg) {
						if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						// saveUser if login is success we save
						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回"
									+ ",UserID:" + userInfo.getUserId()
									+ ",GoUserID:" + userInfo.getGoUserId());
							// save logintime
							SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", 
									userInfo.getLoginTime());
							// call login success for the game
							Bundle mData = new Bundle();
							mData.putString("Account", userInfo.getGoUserAccount());
							mData.putString("UserId", userInfo.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(mData);
							}

						} else {
							// call login failed for the game
							if (loginListener != null) {
								loginListener.onFailture(
										1000,
										ResUtil.getResStr(context,
												"get_user_fail"));
							}
						}

					}

				});
	}
	/**
	 * Synchronised on this instance; the result arrives in logincallback.
	 */
	public void XMWLogin() {
		synchronized (this) {
			XmwMatrix.invokeLogin(context, logincallback, true);
		}
	}
	
	/**
	 * Expects SDKpayinfo to be filled already; XMWSdkPay only calls it after a purchase serial
	 * arrives.
	 */
	public void doPay(){
		XmwMatrix.invokePay(context, paycallback, SDKpayinfo);
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Replaces the stored context, which must be an Activity because of the cast below.
		this.context = context;
		this.loginListener = loginListener;
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// check sdk inited
				if (initSdk) {
					XMWLogin();
				} else {
					initXMWSdk();
				}
			}
		});
	}
	
	/**
	 * Only closes the SDK; exitAppListener is never called.
	 */
	@Override
	public void logout(Context context, UserInfo nowUser,SDKCallBackListener exitAppListener) {
		XmwMatrix.exitXMW(context);
	}

	@Override
	public void pay(Context context, cn.welleno.api.PayInfo payInfo,ResultListener payListener) {
		// Stores the payment inputs for XMWSdkPay, which runs on the UI thread.
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				XMWSdkPay();
			}
		});
	
	}
	
	/**
	 * Shows a blocking progress dialog, which getUser_Me closes when the login chain ends.
	 */
	public void getAccessToken(String authorizationCode){
		progress();
		AsyncHttpConnection conn = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		// Sends the app id, app key and code only when the code is non-empty; logincallback never
		// calls this with an empty code.
		if (!"".equalsIgnoreCase(authorizationCode)) {
			params.put("client_id", configInfo.getAppid());
			params.put("client_secret", configInfo.getAppkey());
			params.put("grant_type", "authorization_code");
			params.put("code", authorizationCode);
		}		
		conn.post(access_token_url,params, new StringResponseHandler(){
			@Override
			public void onResponse(String content, URL url, int status) {
				System.out.println("content->getAccessToken: status=" + status);
				try {
					JSONObject json = new JSONObject(content);
					// optString gives an empty string when access_token is missing, and the chain
					// still goes on to getUser_Me with that empty value.
					token = json.optString("access_token");
					XmwMatrix.xmw_settoken(context, token);
					Utils.showLog(Utils.DEBUG, TAG, "token received:" + !"".equals(token));
					System.out.println("pagename:"+XmwTimeData.getInstance().PackageName);
					// Chained here because the user-info request needs the token just saved.
					getUser_Me();
				} catch (JSONException e) {
					e.printStackTrace();
					disprogress();
					Utils.showLog(Utils.DEBUG, TAG, "获取用户账号失败");
					if (loginListener != null) {
						loginListener.onFailture(1000, "获取用户账号失败");
					}
					System.out.println("url->获取用户账号失败:"+url);
				}
			}
		});
	}
	
	public void getUser_Me(){
		AsyncHttpConnection conn = AsyncHttpConnection.getInstance();
		// The token goes in the query string instead of a ParamsWrapper.
		conn.get(user_me_url+"?access_token="+token,  new StringResponseHandler(){
			@Override
			public void onResponse(String content, URL url, int status) {
				System.out.println("content->getUser_Me:"+content);
				try {
					JSONObject json = new JSONObject(content);
					String error= json.optString("error", "");
					// An empty error field means success; anything else reports 1000.
					if("".equals(error)) {
						String xmw_open_id = json.optString("xmw_open_id", "");
						String nickname = json.optString("nickname", "");
	
						System.out.println("avata1r:"+nickname);
						Uid = xmw_open_id;
						// Hands over to the Handler so the server login starts outside this
						// callback.
						handler.sendEmptyMessage(0);
					} else {
						Utils.showLog(Utils.DEBUG, TAG, "获取用户资料失败:" + error);
						if (loginListener != null) {
							loginListener.onFailture(1000, "获取用户资料失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loginListener != null) {
						loginListener.onFailture(1000, "获取用户资料失败");
					}
				}
				// Runs on every path of this response, ending the progress dialog that
				// getAccessToken opened.
				disprogress();
			}
		});
	}

	/* 进度条 */
	private void progress() {
		// Creates a new dialog on each call, replacing the reference kept for disprogress.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("获取游戏数据");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// A failure to show the dialog, for example with no window to attach to, is ignored so the
		// login request still runs.
		try {
			progressDialog.show();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Does nothing; the listener is not stored.
	 */
	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
	}

	/**
	 * Lifecycle hooks left empty; the SDK gets no pause, resume or destroy events from here.
	 */
	@Override
	public void onPause(Context context) {
	}
	@Override
	public void onResume(Context context) {
	}
	@Override
	public void onDestroy(Context context) {
	} 
}
