/*
 * Bridges the shared SDK login, pay, logout and role-data calls to the Mi game-center SDK
 * (MiCommplatform). The constructor initializes MiCommplatform with the app id, key and
 * orientation. login() runs miLogin, whose result is posted to handler; on success,
 * onGotUserInfoByToken exchanges the Mi session for the platform account and reports the outcome
 * to loginListener. pay() stores the listener and PayInfo, then gotPayInfoFromServer fetches an
 * order number and starts miUniPay, whose result codes pass through payHandler to payListener.
 * submitRoleData fills mBundle, which later payments reuse as extra info, so it should run before
 * pay for the role fields to be sent.
 */
package cn.welleno.sdk.multisdk.mi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.widget.Toast;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.common.task.UserInfoTask;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.common.ProgressUtil;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

public class MIGame implements MultiSDKDataInterface, MultiSDKInterface {

	private static final String TAG = "GameSDK_MI";
	private ConfigInfo configInfo;
	private Context context;
	private SdkUserInfo mUserInfo;
	private ProgressDialog mProgress;
	private UserInfoTask userInfoTask;
	private PayInfo payInfo;
	private long mExitTime;
	private ResultListener loginListener;
	private ResultListener payListener;
	private String orderNumber;
	private GotPayOrderTask payTask;
	
	/**
	 * Set by submitRoleData and reused by every later payment. gotPayInfoFromServer overwrites
	 * only balance, vip and lv, so roleName, roleId, serverName and partyName come from the last
	 * submitRoleData call and are absent if it never ran.
	 */
	private Bundle mBundle;// 角色扩展信息，支付时传给小米
	
	/**
	 * Receives what codes chosen in login(): 10000 is success, 30000 and 40000 are failures, 70000
	 * means busy. The anonymous Handler binds to the Looper of the thread that constructs MIGame,
	 * so listener calls run on that thread.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				Bundle bundle = msg.getData();
				String mSessionId = bundle.getString("sid");
				String mUid = bundle.getString("uid");
				String mNikeName = bundle.getString("nikeName");
				// Only the session id is checked, so an empty uid or nickname still goes on to the
				// server exchange.
				if(!TextUtils.isEmpty(mSessionId)){
					Utils.showLog(Utils.DEBUG, TAG, "MILogin Success!");
					onGotUserInfoByToken(mSessionId, mUid,mNikeName);
				}else{
					Utils.showLog(Utils.ERROE, TAG, "SessionID Or uid is null");
				}
				break;
			case 20000:
				break;
			case 30000:
				Utils.showLog(Utils.ERROE, TAG, "登陆失败");
				// Failure and cancellation both report code 1000, so the caller cannot tell them
				// apart.
				loginListener.onFailture(1000, "用户登录失败");
				break;
			case 40000:
				Utils.showLog(Utils.ERROE, TAG, "取消登录");
				loginListener.onFailture(1000, "用户登录失败");
				break;
			case 70000:
				// Only logged, and no listener call is made for this case.
				Utils.showLog(Utils.ERROE, TAG, "登录操作正在进行中");
				break;

			default:
				Utils.showLog(Utils.ERROE, TAG, "登陆失败");
				loginListener.onFailture(1000, "用户登录失败");
				break;
			}
		}
		
	};
	
	/**
	 * Mirrors handler for payments. 10000 carries the bundle built in finishPayProcess (Key 2002
	 * and the order number) to onSuccess. Cancellation maps to 2003, and failure or any other code
	 * maps to 2004.
	 */
	private Handler payHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				Bundle data = msg.getData();
				payListener.onSuccess(data);//购买成功
				break;
			case 20000:
				break;
			case 30000:
				payListener.onFailture(2004,"购买失败");//支付流程失败
				break;
			case 40000:
				Utils.showMsg(context, "取消购买");
				payListener.onFailture(2003,"用户未完成支付操作");
				break;
			case 70000:
				Utils.showMsg(context, "正在执行，不要重复操作");
				Utils.showLog(Utils.ERROE, TAG, "操作正在进行中");
				break;

			default:
				Utils.showLog(Utils.ERROE, TAG, "登陆失败");
				payListener.onFailture(2004,"购买失败");//支付流程失败
				break;
			}
		}
		
	};

	/**
	 * MiCommplatform.Init runs only when configInfo and its appid are non-null; otherwise only an
	 * error is logged. Orientation is read once here, and pay() refreshes it before each payment.
	 */
	public MIGame(Context act, ConfigInfo configInfo) {
		// 初始化参数
		this.configInfo = configInfo;
		this.context = act;

		if (this.configInfo != null
				&& this.configInfo.getAppid() != null) {

			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId(configInfo.getAppid());// 应用编号
			appInfo.setAppKey(configInfo.getAppkey());// 密钥
			if (Utils.isLand(this.context)) {
				appInfo.setOrientation(ScreenOrientation.horizontal);// 横屏
			} else {
				appInfo.setOrientation(ScreenOrientation.vertical);// 竖屏
			}
			MiCommplatform.Init(this.context, appInfo);
			Utils.showLog(Utils.DEBUG, TAG, "Init MiAppInfo Finish");
		}else{
			Utils.showLog(Utils.ERROE, TAG, "Init MiAppInfo Fail");
		}
	}

	/**
	 * Payment happens in two stages: a cancellable progress dialog covers the order request, then
	 * miUniPay is launched. payListener.onSuccess can therefore fire twice per payment: once with
	 * Key 2001 when the order is created, and again with Key 2002 when the purchase succeeds.
	 */
	public void gotPayInfoFromServer() {
		mProgress = ProgressUtil.show(context, 0,
				ResUtil.getStringId(context, "go_tip_pay_msg"),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (payTask != null)
							payTask.doCanel();
					}
				});
		
		// One GotPayOrderTask is created lazily and reused across payments; cancelling the dialog
		// calls doCanel on this same instance.
		if(payTask == null){
			payTask = GotPayOrderTask.newInstance();
		}
		payTask.doRequest(context, configInfo, payInfo,new PayInfoListener() {
			
			@Override
			public void onGotOrderNumber(String number) {
				ProgressUtil.dismiss(mProgress);
				// 订单创建成功后开始支付
				if (number != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("Key", 2001);
					bundle.putString("UserOrder", number);
					payListener.onSuccess(bundle);//创建订单号
					
					//开始支付
					orderNumber = number;//保存订单号
					MiBuyInfo miBuyInfo = new MiBuyInfo();
					miBuyInfo.setCpOrderId(orderNumber);
					miBuyInfo.setCpUserInfo(payInfo.getUserInfo().getUserId());
					// The amount is passed to the Mi SDK as an int via intValue().
					miBuyInfo.setAmount(payInfo.getAmount().intValue());
					if (mBundle == null) {
						mBundle = new Bundle();
					}
					mBundle.putString("balance", String.valueOf(payInfo.getUserInfo().getBalance()));// 用户虚拟货币余额
					mBundle.putString("vip", "vip" + payInfo.getUserInfo().getVipLevel());// 游戏内vip信息等级或名称
					mBundle.putString("lv", String.valueOf(payInfo.getUserInfo().getGame_grade()));// 游戏内角色等级
					miBuyInfo.setExtraInfo(mBundle);// 设置扩展信息
					// context must be an Activity here. pay() stores whatever Context the caller
					// passed, so a non-Activity fails this cast with a ClassCastException.
					MiCommplatform.getInstance().miUniPay((Activity) context,miBuyInfo, new OnPayProcessListener() {

										@Override
										public void finishPayProcess(int code) {
											Utils.debug(TAG, "MiCommplatform's miUniPay,finishPayProcess!code="+ code);
											// Mi result codes are translated to what codes and
											// posted to payHandler. -18003 falls through to
											// default, so an explicit purchase failure and any
											// unknown code both become 30000.
											switch (code) {
											case 0:
												// 购买成功
												Bundle bundle = new Bundle();
												bundle.putInt("Key", 2002);
												bundle.putString("UserOrder", orderNumber);
												Message newMsg = new Message();
												newMsg.setData(bundle);
												newMsg.what = 10000;
												payHandler.sendMessage(newMsg);//购买成功
												break;
											case -18006:
												// 操作正在进行中
												payHandler.sendEmptyMessage(70000);
												break;
											case -18004:
												// 操作被取消
												payHandler.sendEmptyMessage(40000);
												break;
											case -18003:
												// 购买失败
											default:
												payHandler.sendEmptyMessage(30000);//购买失败
												break;
											}
										}
									});
				} else {
					Utils.showMsg(context, "创建订单失败，请稍后重试");
				}
			}
			
			@Override
			public void onGotFail(int code, String msg) {
				ProgressUtil.dismiss(mProgress);
				Utils.showMsg(context, "支付失败！code= "+ code+",msg=" + msg);
				payListener.onFailture(2004,"用户未完成支付操作");
			}
		});
	}

	
	/**
	 * Stores the context and listener that handler and onGotUserInfoByToken use later. The context
	 * must be an Activity, both for the miLogin cast and for the later Display lookup.
	 */
	@Override
	public void login(Context act, ResultListener listener) {
		this.context = act;
		this.loginListener = listener;
		Utils.showLog(Utils.DEBUG, "GameSDK_MI", "login is call");
		MiCommplatform.getInstance().miLogin((Activity) context,
				new OnLoginProcessListener() {

					public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
						Utils.showLog(Utils.DEBUG, "GameSDK_MI", "finishLoginProcess:code=" + code);
						switch (code) {
						case 0:
							Bundle bundle = new Bundle();
							// getUid() is converted with String.valueOf so that every bundle value
							// is a String.
							bundle.putString("uid", String.valueOf(accountInfo.getUid()));
							bundle.putString("sid", accountInfo.getSessionId());
							bundle.putString("nikeName", accountInfo.getNikename());
							Message newMsg = new Message();
							newMsg.setData(bundle);
							newMsg.what = 10000;
							handler.sendMessage(newMsg);
							Utils.showLog(Utils.DEBUG, TAG, "MILogin Success!uid="+accountInfo.getUid());
							break;
						// -102 and any unlisted code both map to 30000; -12 maps to 40000 and
						// -18006 to 70000.
						case -102:
							// 登录失败
							handler.sendEmptyMessage(30000);
							break;
						case -18006:
							// 操作正在进行中
							handler.sendEmptyMessage(70000);
							break;
						case -12:
							// 取消登录
							handler.sendEmptyMessage(40000);
							break;
						default:
							handler.sendEmptyMessage(30000);
							break;
						}
					}
				});
	}
	 
	 
	/**
	 * Implements a double-press exit. Because mExitTime starts at 0, the first call always shows
	 * the toast and records the time. A call within 2000 ms of the last prompt reports 2007. For
	 * example, calls at t=0 and t=1500 ms exit, while calls at t=0 and t=2500 ms show the toast
	 * again.
	 */
	@Override
	public void logout(Context act, UserInfo userinfo, SDKCallBackListener listener) {
		if(System.currentTimeMillis() - mExitTime > 2000){
			Toast.makeText(act, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		}else{
			listener.onCallBack(2007, "用户退出账号");//退出当前账号
		}
		
	}
	 
	 
	/**
	 * Exchanges the Mi session for a platform account. It builds an SdkUserInfo from the config,
	 * the session, the uid and device details, signs it with the GoAppKey, posts its JSON through
	 * a reused UserInfoTask, and reports the result to loginListener.
	 */
	public void onGotUserInfoByToken(String sid,String uid,String nikeName) {
		// 执行登录
		if (userInfoTask == null)
			userInfoTask = UserInfoTask.newInstance();

		// A new dialog replaces mProgress; cancelling it calls doCancel on userInfoTask.
		mProgress = new ProgressDialog(this.context);
		ProgressUtil.setText(mProgress, "","登录成功！正在获取您的账号信息，请稍候",
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (userInfoTask != null)
							userInfoTask.doCancel();
					}
				});
		mProgress.show();
		mUserInfo = new SdkUserInfo(configInfo.getGoAppid(),
				configInfo.getChannelId(),String.valueOf(configInfo.getUsesdk()));
		mUserInfo.setSessionId(sid);
		mUserInfo.setUin(uid);
		mUserInfo.setGoUserAccount("");
		mUserInfo.setNickName(nikeName);
		mUserInfo.setPhoneMd5Code(Utils.getPhoneCode(context));
		mUserInfo.MD5("LogoutOther",configInfo.getGoAppKey());

		TelephonyManager manager = ((TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE));
		String imei = manager.getDeviceId();
		String imsi = manager.getSubscriberId();
		String iccid = manager.getSimSerialNumber();
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;

		String screen = "";
		// This cast also requires an Activity. The screen is stored as width:height, for example
		// 1080:1920.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		screen = width + ":" + height;
		String version = android.os.Build.VERSION.RELEASE;

		mUserInfo.setImei(imei);
		mUserInfo.setImsi(imsi);
		mUserInfo.setIccid(iccid);
		mUserInfo.setMacAddr(mac);
		mUserInfo.setBrand(brand);
		mUserInfo.setModel(model);
		mUserInfo.setScreen(screen);
		mUserInfo.setOs(version);

		String requestStr = mUserInfo.toJsonStr();
		userInfoTask.doRequest(context, "https://api.sdkvendor.example/interface_v2.php?c=IOtherGame&m=IGameActivation", requestStr,new UserInfoListener() {

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showLog(Utils.ERROE, "GameSDK_MI", "登录失败！返回MSG:"+ ResUtil.getResStr(context, "get_user_fail"));
				loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));//登陆失败
				ProgressUtil.dismiss(mProgress);
				return;
			}

			@Override
			public void onGotUserInfo(SdkUserInfo user) {
				// The dialog is dismissed before the result is checked, so it closes on both the
				// valid and the invalid path.
				ProgressUtil.dismiss(mProgress);
				if (user != null && user.isValid()) {
					Utils.showLog(Utils.DEBUG,TAG,"登录成功！返回,MIUserID:" + user.getUserId()+ ",GoUserID:" + user.getGoUserId());
					// Server values overwrite the local ones, including the session id. The login
					// time is also persisted under INSTALLATION/LogTime.
					mUserInfo.setUserId(user.getUserId());
					mUserInfo.setGoUserId(user.getGoUserId());
					mUserInfo.setGoUserAccount(user.getGoUserAccount());
					mUserInfo.setLoginTime(user.getLoginTime());
					mUserInfo.setSessionId(user.getSessionId());// 保存平台SessionId
					SPUtil.saveSysMap(context, "INSTALLATION","LogTime", user.getLoginTime());

					//执行登录成功动作
					Bundle bundle = new Bundle();
					// The caller receives the platform account and platform user id, not the Mi
					// uid.
					bundle.putString("Account", user.getGoUserAccount());// 用户帐号
					bundle.putString("UserId", user.getGoUserId());// 用户id
					loginListener.onSuccess(bundle);//登陆成功
				} else {
					loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));//登陆失败
				}
			}
		});
	}

	@Override
	public void pay(Context act, PayInfo payInfo, ResultListener listener) {
		this.context = act;
		this.payListener = listener;
		this.payInfo = payInfo;
		//调用支付
		if (Utils.isLand(context)) {
			MiCommplatform.getInstance().update_screen_orientation(ScreenOrientation.horizontal);
		} else {
			MiCommplatform.getInstance().update_screen_orientation(ScreenOrientation.vertical);
		}
		
		gotPayInfoFromServer();//开始支付流程
	}

	@Override
	public void submitRoleData(Context act, UserInfo userinfo) {
		// Replaces any previous bundle entirely with the full role data that later payments
		// attach. The same UserInfo is then forwarded to the shared SDK's submitData.
		mBundle = new Bundle();
		mBundle.putString("balance", String.valueOf(userinfo.getBalance()));// 用户虚拟货币余额
		mBundle.putString("vip", "vip" + userinfo.getVipLevel());// 游戏内vip信息等级或名称
		mBundle.putString("lv", String.valueOf(userinfo.getGame_grade()));// 游戏内角色等级
		mBundle.putString("partyName", "");// 用户所属帮派名称
		mBundle.putString("roleName", userinfo.getNickName());// 用户游戏角色名称
		mBundle.putString("roleId", userinfo.getUserId());// 用户游戏角色id
		mBundle.putString("serverName", userinfo.getZoneName());// 用户所在服务器名称
		
		GoGameSDK.getGoGameSDK().getSdk().submitData(act, userinfo);
	}

}
