/*
 * Holds one app's SDK state and drives its shared calls: it loads sdk.properties, and initSdk
 * turns that into a ConfigInfo and picks a MultiSDKInterface implementation from its usesdk
 * number. The other calls reuse that ConfigInfo. gameActivation and submitData send signed JSON
 * through a shared GoSDKTask. gameLogout sends a logout through a new UserLogoutTask and retries
 * some failures. initSdk must run first, because gameActivation, gameLogout and submitData read
 * configInfo without a null check and would throw NullPointerException before it is set.
 */
package cn.welleno.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.UserLogoutListener;
import cn.welleno.sdk.common.task.UserLogoutTask;
import cn.welleno.sdk.gosdk.GoGame;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.GoSDKListener;
import cn.welleno.sdk.gosdk.task.GoSDKTask;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk.Amigo.AmigoGame;
import cn.welleno.sdk.multisdk.HTC.HTCGame;
import cn.welleno.sdk.multisdk.MSDK.MSDKGame;
import cn.welleno.sdk.multisdk._360.Game_360;
import cn.welleno.sdk.multisdk.aimei.AimeiGame;
import cn.welleno.sdk.multisdk.baidu.BaiDuGame;
import cn.welleno.sdk.multisdk.ccPay.CCPayGame;
import cn.welleno.sdk.multisdk.coolcloud.CoolcloudGame;
import cn.welleno.sdk.multisdk.dcn.DcnGame;
import cn.welleno.sdk.multisdk.gfan.GfanGame;
import cn.welleno.sdk.multisdk.go2324.Go2324Game;
import cn.welleno.sdk.multisdk.guopan.GuopanGame;
import cn.welleno.sdk.multisdk.huawei.HuaweiGame;
import cn.welleno.sdk.multisdk.kaopu.KaopuGame;
import cn.welleno.sdk.multisdk.kugou.KugouGame;
import cn.welleno.sdk.multisdk.lenovo.LenovoGame;
import cn.welleno.sdk.multisdk.liebao.LiebaoGame;
import cn.welleno.sdk.multisdk.m4399.M4399Game;
import cn.welleno.sdk.multisdk.meizu.FGwanGame;
import cn.welleno.sdk.multisdk.mi.MIGame;
import cn.welleno.sdk.multisdk.mumayi.MumayiGame;
import cn.welleno.sdk.multisdk.nz.NZGame;
import cn.welleno.sdk.multisdk.oppo.OppoGame;
import cn.welleno.sdk.multisdk.pptv.PPTVGame;
import cn.welleno.sdk.multisdk.shouyou19.Shouyou19Game;
import cn.welleno.sdk.multisdk.snail.SnailGame;
import cn.welleno.sdk.multisdk.sogou.sogouGame;
import cn.welleno.sdk.multisdk.uc.UCGame;
import cn.welleno.sdk.multisdk.umi.UmiGame;
import cn.welleno.sdk.multisdk.vivo.VivoGame;
import cn.welleno.sdk.multisdk.wdj.WDJGame;
import cn.welleno.sdk.multisdk.xmw.XMWGame;
import cn.welleno.sdk.multisdk.youku.YoukuGame;
import cn.welleno.sdk.multisdk.yyh.YYHGame;
import cn.welleno.sdk.multisdk.zhuoyi.ZhuoyiGame;

import java.util.Properties;

/**
 * 应用集成SDK工具类,封装了调用的SDK的登入、登出等方法
 * 
 * @description 提供gameLogout，submitData，gameActivation，initSdk，
 *              isGameActivation等方法
 */
public class SdkUtil {

	// 日志标签
	public static final String TAG = "GoGameSDK";
	/**
	 * Raw multi-SDK settings read once in the constructor; initSdk passes them to
	 * ConfigInfo.initConfigBean.
	 */
	private Properties pro;
	private static final String proFile = "sdk.properties";// MultiSDK配置文件
	private Context context;

	/**
	 * Only setLogin sets this to true here; gameLogout clears it.
	 */
	private boolean isLogin;// game登录状态

	private GoSDKTask goSdkTask;
	private SdkBaseInfo goSdkInfo;
	private UserInfoBean userInfoBean;

	/**
	 * Set by initSdk and stays null if the config can't be built; every network call reads it for
	 * the app id, channel id, usesdk and app key.
	 */
	private ConfigInfo configInfo;
	private UserLogoutTask userLogoutTask;
	/**
	 * Counts logout retries after error -101 and is reset to 0 when a logout ends, whether it
	 * succeeds or finally fails.
	 */
	private int tryTimes = 0;

	/**
	 * Loads the properties file right away, so a context that can't reach the file shows up here,
	 * before initSdk.
	 */
	public SdkUtil(Context mContext) {
		this.context = mContext;
		pro = Utils.getProperties(mContext, proFile);
	}

	/**
	 * 激活游戏
	 * 
	 * @param context
	 */
	public void gameActivation(final Context context) {
		// One GoSDKTask is shared by activation and submitData and is created lazily by whichever
		// runs first.
		if (goSdkTask == null) {
			goSdkTask = GoSDKTask.newInstance();
		}
		// The usesdk number is sent as a string, so for example channel 12 is sent as "12".
		goSdkInfo = new SdkBaseInfo(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo
						.getUsesdk()));
		// Signs the request with the "Login" tag and the app key before it is turned into JSON, so
		// the signature is in the body that gets sent.
		goSdkInfo.MD5("Login", configInfo.getGoAppKey());
		String json = goSdkInfo.toJson().toString();

		goSdkTask.doRequest(context,
				"https://i.sdkhost.example/interface_v2.php?c=IGoGame&m=IGameActivation",
				json, new GoSDKListener() {

					// A network failure stores nothing, so the next isGameActivation call finds no
					// saved code and tries to activate again.
					@Override
					public void onGotFail(int errCode, String errMsg) {

					}

					@Override
					public void onGameActivation(int code, String msg) {
						// Only result 1 is saved to the INSTALLATION store; this saved value is
						// the flag isGameActivation checks.
						if (code == 1) {
							SPUtil.saveSysMap(context, "INSTALLATION", "code",
									String.valueOf(code));
							Utils.showLog(Utils.DEBUG, TAG, "成功激活游戏");
						} else {
							// Result 2 means the app id and key were refused and the user is told
							// so; any other code is ignored and also saves nothing.
							if (code == 2)
								Utils.showMsg(context,
										"APP激活失败！您的APP未授权！请检查APPID与APPKEY！");
						}

					}
				});
	}

	/**
	 * 游戏登出通知方法
	 * 
	 * @param context
	 * @param userInfo
	 */
	public void gameLogout(final Context context, final UserInfo userInfo,
			final ResultListener listener) {
		// Validation and task creation run under the instance lock, so two callers can't both
		// replace userLogoutTask at the same moment.
		synchronized (this) {
			// A null userInfo or a null user id fails at once with code 2008 and makes no network
			// call.
			if (userInfo == null) {
				Utils.showLog(Utils.ERROE, TAG, "调用退出登录异常！\n userInfo is null!");
				if (listener != null) {
					listener.onFailture(2008, "用户退出异常");
				}
				return;
			} else {
				if (userInfo.getUserId() == null) {
					Utils.showLog(Utils.ERROE, TAG,
							"调用退出登录异常！\n user id is null!");
					if (listener != null) {
						listener.onFailture(2008, "用户退出异常");
					}
					return;
				}
			}
			// The flag is cleared before the network check, so the game already counts as logged
			// out while the offline dialog is showing.
			isLogin = false;

			// When offline, a dialog is shown and the method returns; its retry button calls
			// gameLogout again with the same arguments and the same listener.
			if (!NetworkUtil.isNetworkConnected(context)) {
				new ShowNetErrorDialog(context, new CallBackListener() {

					@Override
					public void tryAgain() {
						gameLogout(context, userInfo, listener);
					}
				}).show();
				return;
			}
			Utils.showLog(Utils.DEBUG, TAG, "GoGame logouting...");
			// A new task is made for each attempt, and it is dropped again when the logout ends.
			userLogoutTask = UserLogoutTask.newInstance();
			userLogoutTask.doRequest(context, configInfo, userInfo,
					new UserLogoutListener() {

						// Any finish callback counts as success, whatever its code, and the
						// listener gets onSuccess(null).
						@Override
						public void onFinish(int code, String errMsg) {
							isLogin = false;
							Utils.showLog(Utils.DEBUG, TAG,
									"GoGame logout success!");
							if (listener != null) {
								listener.onSuccess(null);
							}
							tryTimes = 0;
							userLogoutTask = null;
						}

						// For example, if -101 comes back every time: with tryTimes at 0, 1 and 2
						// a new attempt is made and the counter rises to 3. The fourth -101 then
						// goes to the else branch and reaches the listener. Any other error code
						// fails at once.
						@Override
						public void onFail(int errCode, String errMsg) {
							// 错误码-101时重试，最多重试3次
							if (errCode == -101 && tryTimes <= 2) {
								gameLogout(context, userInfo, listener);
								tryTimes++;
							} else {
								// Clears the task and the counter before calling the listener, so
								// a new gameLogout made from inside the listener starts counting
								// from zero.
								userLogoutTask = null;
								tryTimes = 0;
								if (listener != null) {
									listener.onFailture(errCode, errMsg);
								}
							}

						}
					});
		}
	}

	/**
	 * Lets callers read the retry count, and setTryTimes lets them reset it.
	 */
	public int getTryTimes(){
		return tryTimes;
	}
	/**
	 * 拆包类初始化部分配置信息，并返回对应CP的登录接口
	 * 
	 * @param context
	 * @param appId
	 * @param appKey
	 * @return cp可用的登录接口
	 */
	public MultiSDKInterface initSdk(Context context, String appId, String appKey) {
		MultiSDKInterface multiSDK = null;
		// This replaces any earlier configInfo, so calling initSdk again changes which app id, key
		// and channel the later calls use.
		configInfo = ConfigInfo.initConfigBean(context, pro, appId, appKey);

		// A null config means there is no SDK at all, and the caller gets null.
		if (configInfo == null) {
			return multiSDK;
		}

		// Each usesdk number from the config maps to one implementation. Most take the context and
		// config, value 1 takes only the config, and 6 and 8 are made through factory methods.
		switch (configInfo.getUsesdk()) {
		case 1:
			multiSDK = new GoGame(configInfo);
			break;
		case 2:
			multiSDK = new BaiDuGame(context, configInfo);
			break;
		case 3:
			multiSDK = new Game_360(context, configInfo);
			break;
		case 4:
			multiSDK = new UCGame(context, configInfo);
			break;
		case 5:
			multiSDK = new OppoGame(context, configInfo);
			break;
		case 6:
			multiSDK = DcnGame.newInstance(context, configInfo);
			break;
		case 7:
			multiSDK = new NZGame(context, configInfo);
			break;
		case 8:
			multiSDK = WDJGame.newInstance(context, configInfo);
			break;
		case 9:
			multiSDK = new FGwanGame(context, configInfo);
			break;
		case 10:
			multiSDK = new HuaweiGame(context, configInfo);
			break;
		case 11:
			multiSDK = new CoolcloudGame(context, configInfo);
			break;
		case 12:
			multiSDK = new MIGame(context, configInfo);
			break;
		case 13:
			multiSDK = new PPTVGame(context, configInfo);
			break;
		case 14:
			multiSDK = new Go2324Game(context, configInfo);
			break;
		case 15:
			// Value 15 builds the same class as value 4.
			multiSDK = new UCGame(context, configInfo);
			break;
		case 16:
			multiSDK = new AmigoGame(context, configInfo);
			break;
		case 17:
			multiSDK = new YoukuGame(context, configInfo);
			break;
		case 18:
			multiSDK = new VivoGame(context, configInfo);
			break;
		case 19:
			multiSDK = new CCPayGame(context, configInfo);
			break;
		case 20:
			multiSDK = new LenovoGame(context, configInfo);
			break;
		case 21:
			multiSDK = new HTCGame(context, configInfo);
			break;
		case 22:
			multiSDK = new YYHGame(context, configInfo);
			break;
		case 23:
			multiSDK = new GfanGame(context, configInfo);
			break;
		case 24:
			multiSDK = new MumayiGame(context, configInfo);
			break;
		case 25:
			multiSDK = new UmiGame(context, configInfo);
			break;
		case 26:
			multiSDK = new M4399Game(context, configInfo);
			break;
		case 27:
			multiSDK = new MSDKGame(context, configInfo);
			break;
		case 28:
			multiSDK = new KugouGame(context, configInfo);
			break;
		case 29:
			multiSDK = new sogouGame(context, configInfo);
			break;
		case 30:
			multiSDK = new KaopuGame(context, configInfo);
			break;
		case 31:
			multiSDK = new SnailGame(context, configInfo);
			break;
		case 32:
			multiSDK = new LiebaoGame(context, configInfo);
			break;
		case 33:
			multiSDK = new AimeiGame(context, configInfo);
			break;
		case 34:
			multiSDK = new Shouyou19Game(context, configInfo);
			break;
		case 35:
			multiSDK = new ZhuoyiGame(context, configInfo);
			break;
		case 36:
			multiSDK = new GuopanGame(context, configInfo);
			break;
		case 37:
			multiSDK = new XMWGame(context, configInfo);
			break;
		// Any number outside 1 to 37 returns null, just as a missing config does, even though
		// configInfo has already been replaced.
		default:
			return null;
		}
		return multiSDK;
	}

	/**
	 * 判断游戏是否激活
	 * 
	 * @param context
	 */
	public void isGameActivation(Context context) {
		// The "code" key is written only by a successful gameActivation, so a missing key means
		// activation never succeeded on this install.
		SharedPreferences sp = SPUtil.getSysShare(context, "INSTALLATION");
		String code = sp.getString("code", null);
		if (null == code) {
			Utils.showLog(Utils.DEBUG, TAG,
					"Game is not activated,Activate it now");
			gameActivation(context);
		} else {
			Utils.showLog(Utils.DEBUG, TAG, "Game has been activated");
		}
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * The login state is set to true from outside, since no call here does so.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setTryTimes(int tryTimes) {
		this.tryTimes = tryTimes;
	}

	/**
	 * 上报玩家及设备信息
	 * 
	 * @param context
	 * @param userInfo
	 */
	public void submitData(Context context, UserInfo userInfo) {

		Utils.showLog(Utils.DEBUG, TAG, "GoGame submitData");

		// When offline or when userInfo is null, the method only logs and returns, and no callback
		// reaches the caller.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Utils.showLog(Utils.ERROE, TAG, "submitData fail！network not connect!");
			return;
		}
		if (userInfo == null) {
			Utils.showLog(Utils.ERROE, TAG, "submitData fail！userInfo is null!");
			return;
		}
		if (goSdkTask == null) {
			goSdkTask = GoSDKTask.newInstance();
		}

		// The header uses the same app id, channel and usesdk string as activation.
		userInfoBean = new UserInfoBean(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo
						.getUsesdk()));
		userInfoBean.setUserId(userInfo.getUserId());
		// A null nickname is sent as "Default". Grade and zone id go through String.valueOf, so a
		// zone of 3 is sent as "3".
		userInfoBean.setNickName(userInfo.getNickName() == null ? "Default"
				: userInfo.getNickName());
		userInfoBean.setGame_grade(String.valueOf(userInfo.getGame_grade()));
		userInfoBean.setZoneId(String.valueOf(userInfo.getZoneId()));
		userInfoBean.setZoneName(userInfo.getZoneName());
		// Signed with the "SUBMITDATA" tag and the app key; the device fields below are set after
		// this call.
		userInfoBean.MD5("SUBMITDATA", configInfo.getGoAppKey());

		// Device identifiers come from the telephony, Wi-Fi and window services on every call, not
		// from a cache.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String imsi = tm.getSubscriberId();
		String iccid = tm.getSimSerialNumber();
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		String brand = Build.BRAND;
		String model = Build.MODEL;
		Display disp = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int displayWidth = disp.getWidth();
		int displayHeight = disp.getHeight();
		// The screen is sent as width and height joined by a colon, for example 1080:1920 for a
		// 1080-wide, 1920-high display.
		String screen = new StringBuilder(String.valueOf(displayWidth))
				.append(":").append(displayHeight).toString();
		String os = Build.VERSION.RELEASE;

		userInfoBean.setImei(imei);
		userInfoBean.setImsi(imsi);
		userInfoBean.setIccid(iccid);
		userInfoBean.setMacAddr(mac);
		userInfoBean.setBrand(brand);
		userInfoBean.setModel(model);
		userInfoBean.setScreen(screen);
		userInfoBean.setOs(os);

		String json = userInfoBean.toJsonStr();
		goSdkTask.doRequest(context,
				"https://i.sdkhost.example/interface_v2.php?c=IGoGame&m=ISaveGameInfo",
				json, new GoSDKListener() {

					@Override
					public void onGotFail(int errCode, String errMsg) {
						// Both callbacks cancel the shared task before they log, and neither one
						// retries or tells the caller.
						goSdkTask.doCanel();
						Utils.showLog(Utils.ERROE, TAG,
								"SubmitData is Fail!netErrorCode=" + errCode
										+ ",netErrorMsg=" + errMsg);

					}

					@Override
					public void onGameActivation(int code, String msg) {
						goSdkTask.doCanel();
						// Result 1 means the data was saved; any other code is logged as an error.
						if (code == 1) {
							Utils.showLog(Utils.DEBUG, TAG,
									"SubmitData Success!code=" + code + ",msg="
											+ msg);
						} else {
							Utils.showLog(Utils.ERROE, TAG,
									"SubmitData is Fail!code=" + code + ",msg="
											+ msg);
						}
					}
				});
	}

}
