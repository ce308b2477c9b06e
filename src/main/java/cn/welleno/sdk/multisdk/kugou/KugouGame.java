/*
 * Adapts the KGPlatform library to the game-facing login, pay, logout, role-data and lifecycle
 * interfaces. The constructor initialises KGPlatform with a fixed OnlineConfig and an
 * SDKEventListener, and login only calls enterGame, so login and recharge results arrive later as
 * event codes in onEventOccur. On login, the event's token goes through GotUserInfoTask, and the
 * Go account that comes back is sent to loginListener. pay gets an order number from
 * GotPayOrderTask, passes it and the stored role data to dynamicParamsProvider, and opens the
 * recharge centre. actionTag and dataInfo carry the pending order until event 6 or 7 settles it.
 */
package cn.welleno.sdk.multisdk.kugou;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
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

import com.kugou.game.sdk.api.common.OnExitListener;
import com.kugou.game.sdk.api.common.OnPlatformEventListener;
import com.kugou.game.sdk.api.common.User;
import com.kugou.game.sdk.api.online.KGPlatform;
import com.kugou.game.sdk.api.online.OnlineConfig;
import com.kugou.game.sdk.ui.widget.ToolBar;

public class KugouGame implements MultiSDKCallBackInterface,
		MultiSDKDataInterface, MultiSDKInterface, MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";
	private Context context;
	/**
	 * This is the Activity passed to KGPlatform calls. The constructor sets it only when context
	 * is an Activity, and each login replaces it.
	 */
	private Activity mCurrentActivity;
	private ConfigInfo configInfo;
	private ResultListener loginListener;
	private ResultListener payListener;
	private SDKCallBackListener cbListener;
	private ToolBar toolBar;
	/**
	 * Holds the pending order's Bundle. It is created when an order number arrives and reused by
	 * event 6 to report success with the same UserOrder.
	 */
	private Bundle dataInfo;
	private boolean initSdk = false;
	private PayInfo payInfo;

	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	/**
	 * 1 while the recharge centre is open for an order and 0 otherwise. Event 7 uses it to tell a
	 * return without payment from any other return to the game.
	 */
	private int actionTag = 0;
	/**
	 * Handed to KGPlatform.init in initSdk; SdkPay fills in the order number and role data before
	 * each recharge.
	 */
	private GameParamsProvider dynamicParamsProvider = new GameParamsProvider();
	/**
	 * Holds the last role data from submitRoleData, and stays null until that is called.
	 */
	private UserInfo userInfo;

	public KugouGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "KugouGame sdk init");
		this.configInfo = configInfo;
		this.context = context;
		if (context instanceof Activity) {
			mCurrentActivity = (Activity) context;
		}
		// KGPlatform is initialised once per instance, here, using the constructor's context,
		// before any login.
		initSdk();
	}

	/**
	 * 初始化KuGouSDK
	 */
	private void initSdk() {
		// Every config value here is fixed in code; none comes from ConfigInfo.
		OnlineConfig onlineConfig = new OnlineConfig();
		onlineConfig.setMerchantId(1); // 设置商户id
		onlineConfig.setAppId(1138L); // 设置该游戏的appid
		onlineConfig.setAppKey("YOUR_APP_KEY"); // 设置appKey
		onlineConfig.setGameId(10396); // 设置游戏的id

		onlineConfig.setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置SDK屏幕方向
		onlineConfig
				.setCode("YOUR_PUBLIC_KEY"); // 设置公钥
		onlineConfig.setNeedRestartWhenAccountChanged(false); // 切换账号的时候是否开启游戏重启模式

		// The event listener keeps the constructor's context for its toasts, even after login
		// replaces this.context.
		KGPlatform.init(context, onlineConfig, new SDKEventListener(context),
				dynamicParamsProvider);
	}

	/**
	 * 平台事件监听
	 */
	class SDKEventListener implements OnPlatformEventListener {
		private Context mContext;

		public SDKEventListener(Context context) {
			mContext = context;
		}

		@Override
		public void onEventOccur(int eventCode, Bundle bundle) {
			// An Exception thrown in any branch is caught and printed, so it never leaves
			// onEventOccur.
			switch (eventCode) {
			case 1:// 登录成功
				try {
					// A missing user leaves the token empty, which is reported as login failure
					// 1000. A non-empty token is sent to the Go server with the user name.
					User user = (User) bundle.getSerializable("extra_user");
					String userName = "";
					String token ="";
					if (user != null) {
						token = user.getToken();
						userName = user.getUserName();
						Utils.debug(TAG, "username:" + user.getUserName());
						Utils.debug(TAG, "nickname:" + user.getNickName());

					}
					if(!TextUtils.isEmpty(token)){
						onGotUserInfoByToken(token,userName);
					}else{
						Utils.showLog(Utils.ERROE, TAG, "token is null");
						if (loginListener != null) {
							loginListener
							.onFailture(1000, "token is null");
						}
					}
					// The welcome dialog is shown whether or not the token check passed.
					KGPlatform.showWelcomeDialog(mCurrentActivity);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 登录失败
				try {
					// The event's error message, which may be null, is passed through with code
					// 1000.
					String msg = bundle.getString("extra_error_message");
					if (loginListener != null) {
						loginListener.onFailture(1000, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:// 账户切换
				try {
					Log.d("demo", "切换账号成功");
					// An account switch reaches the game as 2006.
					cbListener.onCallBack(2006, "用户切换账号");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:// 游戏重启
				try {
					Log.d("demo", "即将重启游戏");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:// 注册成功回调
				try {
					Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:// 充值成功
				try {
					// Clearing actionTag here stops a later event 7 from also reporting 2004.
					// dataInfo already holds UserOrder from SdkPay, so only Key changes, from 2001
					// to 2000.
					actionTag = 0;
					dataInfo.putInt("Key", 2000);
					if(payListener != null){
						payListener.onSuccess(dataInfo);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:// 退出sdk回到游戏
				try {
					// Back from the recharge centre without a recharge: the order is not paid.
					if (actionTag == 1 && payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
					// actionTag is cleared on every return. Example: pay sets it to 1 and the user
					// backs out, so event 7 sends 2004 and resets it to 0; if event 6 comes first,
					// event 7 sends nothing.
					actionTag = 0;
					if (KGPlatform.getCurrentUser() != null) {
						Toast.makeText(mContext, "退出sdk回到游戏", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mContext, "退出sdk回到游戏(还未登录)",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 调用SDK支付方法
	 */
	private void SdkPay() {
		// The lock guards replacing payTask and starting the order request.
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {
						@Override
						public void onGotOrderNumber(String orderNumber) {
							if (orderNumber != null) {
								// A fresh Bundle per order replaces the field, so event 6 reports
								// the latest order number.
								dataInfo = new Bundle();
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
								// The order number and role data must be on the provider before
								// enterRechargeCenter. userInfo is whatever submitRoleData last
								// stored, possibly null.
								dynamicParamsProvider.setPayOrder(orderNumber);
								dynamicParamsProvider.setUserInfo(userInfo);
								// intValue drops any fraction of the amount.
								int amount = payInfo.getAmount().intValue();
								KGPlatform.enterRechargeCenter(mCurrentActivity,
										amount);
								// actionTag is set only after enterRechargeCenter returns, which
								// marks the order as pending for event 6 or 7.
								actionTag = 1;
							} else {
								// A null order number shows a message and reports 2004, the same
								// code as a failed request.
								Utils.showMsg(context, "创建订单失败，请稍后重试");
								if (payListener != null) {
									payListener.onFailture(2004, "用户未完成支付操作");
								}
							}

						}

						@Override
						public void onGotFail(int errcode, String msg) {
							// The server's code and message are shown and logged, but the game
							// gets only 2004.
							Utils.showMsg(context, "支付失败!msg=" + msg);
							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "+errcode+",msg="+msg);
							if (payListener != null) {
								payListener.onFailture(2004, "用户未完成支付操作");
							}
						}
					});
		}
	}
	public static KugouGame newInstance(Context context, ConfigInfo configInfo) {
		return new KugouGame(context, configInfo);
	}

	/**
	 * 登录GO服务器，通过返回用户GOUserID
	 * 
	 * @param token 登录令牌
	 * @param username 用户名
	 */
	private void onGotUserInfoByToken(String token,String username) {
		// The KGPlatform user name is sent as the second request argument, and each login creates
		// a new task.
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token,username,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
						// 调用登录接口成功
						if (sdkUserInfo != null && sdkUserInfo.isValid()) {
							// Success needs a non-null, valid result. The login time is saved, and
							// then the game gets the Go account and Go user id.
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,KuGou UserID:"
									+ sdkUserInfo.getUserId()
									+ ",GoUserID:"
									+ sdkUserInfo.getGoUserId());

							SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
									sdkUserInfo.getLoginTime()); // 保存登录时间
							Bundle userDataBundle = new Bundle();
							userDataBundle.putString("Account",sdkUserInfo.getGoUserAccount());
							userDataBundle.putString("UserId",sdkUserInfo.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(userDataBundle);
							}
						} else {
							// An invalid or null result is reported as 1000 with the get_user_fail
							// string resource.
							if (loginListener != null) {
								loginListener.onFailture(1000, ResUtil
										.getResStr(context, "get_user_fail"));
							}
						}
					}

					@Override
					public void onGotFail(int errcode, String msg) {
						// The request's errcode and msg are dropped in favour of the same 1000
						// failure.
						if (loginListener != null) {
							loginListener.onFailture(1000, ResUtil
									.getResStr(context, "get_user_fail"));
						}
					}

				});
	}

	@Override
	public void login(Context context, ResultListener resultListener) {
		this.context = context;
		// The context is cast to Activity, and it replaces the Activity used by the welcome dialog
		// and by SdkPay.
		mCurrentActivity = (Activity) context;
		this.loginListener = resultListener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// This only starts KGPlatform's login flow. loginListener is answered later,
				// through events 1 and 2 or the Go server request.
				KGPlatform.enterGame(mCurrentActivity);
			}
		});

	}

	@Override
	public void logout(final Context context, final UserInfo userInfo,
			final SDKCallBackListener listener) {
		// Whatever code the dialog reports, its callback starts exitGame. It uses the role's nick
		// name and grade, or an empty name and level 0 when userInfo is null.
		new ShowLogoutDialog(context,
				new SDKCallBackListener() {

					@Override
					public void onCallBack(int code, String msg) {
						String roleName = "";
						int level = 0;
						if (userInfo != null) {
							roleName = userInfo.getNickName();
							level = userInfo.getGame_grade();
						}

						KGPlatform.exitGame((Activity) context,roleName, level,new OnExitListener() {
								public void exitGame() {
									// After KGPlatform confirms the exit it is released, and the
									// caller's listener gets 2007.
									KGPlatform.release(true);
									listener.onCallBack(2007,"用户退出账号");
								}
							});
					}
				}).show();
	}

	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		// The role data is only stored here; it takes effect at the next pay.
		this.userInfo = userInfo;
	}

	@Override
	public void onDestroy(Context context) {
		// The toolbar is recycled and cleared, so the next onResume builds a new one.
		if (toolBar != null) {
			toolBar.recycle();
			toolBar = null;
		}

	}

	@Override
	public void onPause(Context context) {
		// This relies on onResume having created toolBar first.
		toolBar.hide();
	}

	@Override
	public void onResume(Context context) {
		if (toolBar == null) {
			// The toolbar is created on the first resume and reused until onDestroy; its custom
			// view is hidden on every resume.
			toolBar = new ToolBar((Activity) context, 2);
		}
		toolBar.show();
		toolBar.setCustomViewVisibility(View.GONE);
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payListener) {
		// The fields are set before posting to the UI thread, so SdkPay and its callbacks read the
		// values from this call.
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// 启动支付程序
				SdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		// In this class only event 3, the account switch, reads cbListener.
		this.cbListener = cbListener;

	}

}
