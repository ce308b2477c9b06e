/*
 * Adapts the multi-SDK login, pay, logout, lifecycle and role-data interfaces to this SDK's own
 * screens. Login and pay put their listener, and for pay the PayInfo, into the shared MySession
 * map under fixed keys before starting an activity. submitRoleData fetches GameCenterInfo, caches
 * it in the session, and uses it to decide whether to create and show the floating view and a
 * notice dialog. After that, onPause and onResume hide and show the floating view, using isShow so
 * that the view is not resumed twice.
 */
package cn.welleno.sdk.gosdk;

import android.content.Context;
import android.content.Intent;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.SubmitDataListener;
import cn.welleno.sdk.common.task.SubmitDataTask;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.GoFloatView;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;

public class GoGame implements MultiSDKCallBackInterface, MultiSDKDataInterface, MultiSDKInterface, MultiSDKLifeMangeInterface{

	private final String TAG = "GoGameSDK";
	private ConfigInfo configBean;
	private SDKCallBackListener cbListener;
	private GoFloatView floatView;
	private GameCenterInfo gameInfo;
	private SubmitDataTask sdTask;
	/**
	 * True while the floating view has been resumed and not paused since; it stops onResume from
	 * resuming the view again.
	 */
	private boolean isShow;

	public GoGame(ConfigInfo configInfo) {
		configBean = configInfo;
		// The configuration is stored in the session under "ConfigBean", and submitRoleData also
		// uses it.
		MySession.getSession().put("ConfigBean", configBean);
	}


	@Override
	public void login(Context context, ResultListener listener) {
		// The session's "Listener" entry is replaced on each login or pay call, so only the most
		// recent caller's listener is stored.
		MySession.getSession().put("Listener", listener);
		Intent intent = new Intent(context, LoginView.class);
		context.startActivity(intent);
	}

	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
		// The dialog receives the listener passed to this call, not the one set by
		// setCallBackListener.
		new ShowLogoutDialog(context, listener).show();
	}

	@Override
	public void onDestroy(Context context) {
		MySession.getSession().remove("GameCenterInfo");
		// Dropping the view and the cached info means the next successful submitRoleData builds a
		// new floating view.
		floatView = null;
	}

	@Override
	public void onPause(Context context) {
		if(floatView != null) {
			floatView.onPause(context);
			// isShow is only reset when a view exists, so a later onResume can show the view
			// again.
			isShow = false;
		}
	}

	@Override
	public void onResume(Context context) {
		// The lock on this instance lets the check of isShow and its update happen as one step.
		synchronized (this) {
			if(floatView != null && !isShow) {
				floatView.onResume(context);
				isShow = true;
			}
		}
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener callbackListener) {
		MySession.getSession().put("Listener", callbackListener);
		MySession.getSession().put("PayInfo", payInfo);
		Intent intent = new Intent(context,PayView.class);
		context.startActivity(intent);
	}
	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		// The floating view receives this listener only when it is created, so this must be called
		// before the first successful submitRoleData for the view to have it.
		cbListener = listener;

	}

	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		if (sdTask == null) {
			// One SubmitDataTask is created on first use and reused for every later submission.
			sdTask = SubmitDataTask.newInstance();
		}  
		sdTask.doRequest(context, userInfo, configBean, new SubmitDataListener() {
			
			@Override
			public void onSubmitFinish(GameCenterInfo gameCenterInfo) {
				if(gameCenterInfo != null) {
					gameInfo = gameCenterInfo;
					MySession.getSession().put("GameCenterInfo", gameInfo);
					Utils.showPriLog(Utils.DEBUG, TAG, gameInfo.toString());
					// The floating view is created only when getIsshow() is 1, and only once;
					// later submissions reuse it with the GameCenterInfo it was built with.
					if(gameInfo.getIsshow() == 1) {
						if(floatView == null) {
							floatView = new GoFloatView(context, gameInfo);
							floatView.setCallBackListener(cbListener);
						}
						// This shows the view right away; if it is already showing, isShow makes
						// the call do nothing.
						onResume(context);
					}
					//是否显示公告
					if (gameInfo.getIsShowNotice() == 1) {
						// The notice dialog is shown on every successful submission whose info has
						// getIsShowNotice() equal to 1, whether or not a floating view exists.
						new ShowInformDialog(context,gameInfo.getNoticeUrl(),gameInfo.getNoticeTitle()).show();
					}
				}
			}

			@Override
			public void onGotFail(int statusCode, String result) {
				// On failure the error is only logged; the floating view and notice stay as they
				// were.
				Utils.showLog(Utils.ERROE, TAG, "get GameCenterInfo fail");
				
			}
		});

	}


}
