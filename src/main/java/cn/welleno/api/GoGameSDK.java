/*
 * Holds one process-wide facade that games call for login, logout, payment, role data and activity
 * lifecycle events. initSDK must run first: it builds a SdkUtil, which returns the channel
 * implementation that most methods delegate to, and getGoGameSDK returns null until then. Optional
 * abilities are found by instanceof checks against extra interfaces, so a channel lacking one
 * simply gets no call. The login flag lives in SdkUtil: login sets it and logout clears it, and
 * role data saved by submitRoleData is reused when the channel reports an account switch.
 */
package cn.welleno.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.welleno.sdk.common.SdkUtil;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnIntentInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKSwitchAccountInterface;
import cn.welleno.sdk.common.task.SubmitDataTask;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.LoadingView;

public class GoGameSDK {
	
	/**
	 * Captured once at construction; the channel callback in setCallBackListener uses this
	 * context, not the caller's.
	 */
	private Context context;
	/**
	 * Last role submitted through submitRoleData; stays null until then and is what the channel
	 * callback passes to gameLogout.
	 */
	private UserInfo userInfo;
	/**
	 * Replaced by every initSDK call, so a second call discards the earlier instance and its
	 * state.
	 */
	private static GoGameSDK goGameSDK;
	/**
	 * Null when initSdk returns null; the instanceof checks are then false, so lifecycle
	 * forwarding silently does nothing.
	 */
	private MultiSDKInterface sdkapi;
	private SdkUtil sdk;
	/**
	 * Time of the last "press again" toast in logout; starting at 0 means the first call always
	 * shows the toast.
	 */
	private long mExitTime;
	private static boolean DebugLog = true;
	public static final String TAG = "GoGameSDK";
	
	/**
	 * Only when SdkUtil yields a channel implementation are the finish log and activation check
	 * run.
	 */
	private GoGameSDK(Context context,String goGame_AppId,String goGame_AppKey) {
		this.context = context;
		sdk = new SdkUtil(context);
		if (sdk != null) {
			sdkapi = sdk.initSdk(context, goGame_AppId, goGame_AppKey);
			if(sdkapi != null){
				Utils.showLog(Utils.DEBUG, TAG, "Init GoGameSDK Finish!");
				sdk.isGameActivation(context);
			}
		}
	}
	
	/**
	 * Must be called before getGoGameSDK or any instance method.
	 */
	public static void initSDK(Context context,String goGame_AppId,String goGame_AppKey){
		goGameSDK = new GoGameSDK(context, goGame_AppId, goGame_AppKey);
	}
	
	/**
	 * Logs an error and returns null rather than creating an instance lazily.
	 */
	public static GoGameSDK getGoGameSDK(){
		if (goGameSDK == null) {
			Utils.showLog(Utils.ERROE, TAG, "getGoGameSDK() Error!goGameSDK is null!");
			return null;
		}else{
			return goGameSDK;
		}
	}
	
	public static boolean isDebugLog() {
		return DebugLog;
	}

	public static void setDebugLog(boolean isDebugLog) {
		DebugLog = isDebugLog;
	}

	/**
	 * Checks run in fixed order and stop at the first failure, each showing its own message;
	 * payInfo itself must not be null. A null product message passes, one over 30 characters
	 * fails.
	 */
	public boolean checkPayInfo(Context context,PayInfo payInfo){
		if (payInfo.getUserInfo() == null) {
			Utils.showMsg(context, "Call Go Pay method fail!\n  UserInfo object is null!");
			return false;
		}
		if (payInfo.getUserInfo().getUserId() == null) {
			Utils.showMsg(context, "Call Go Pay method fail!\n  Userid is null!");
			return false;
		}
		if (payInfo.getProductId() == null) {
			Utils.showMsg(context, "Call Go Pay method fail!\n  Productid is null!");
			return false;
		}
		if (payInfo.getProductName() == null) {
			Utils.showMsg(context, "Call Go Pay method fail!\n  ProductName is null!");
			return false;
		}
		if (payInfo.getProductMsg() != null) {
			if (payInfo.getProductMsg().length() > 30) {
				Toast.makeText(context, "商品简介过长，不能大于30字", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// Boxed Double so a missing price is caught separately; e.g. 0.005 is rejected, 0.01
		// passes.
		Double amount = payInfo.getAmount();
		if (amount != null) {
			if (amount < 0.01D) {
				Toast.makeText(context, "商品单价不能小于0.01个元", Toast.LENGTH_SHORT).show();
				return false;
			}
		}else {
			Toast.makeText(context, "商品单价不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		UserInfo userInfo = payInfo.getUserInfo();
		Utils.showLog(Utils.DEBUG, TAG, "UserInfo(balance="+userInfo.getBalance()+",vipLevel="+userInfo.getVipLevel()+",grade="+userInfo.getGame_grade());
		return true;
	}

	
	public SdkUtil getSdk() {
		return sdk;
	}
	
	public void goGameStartPage(Context context){
		LoadingView.luanch(context);
	}
	
	/**
	 * The wrapper forwards the result to the game, and on success also marks SdkUtil as logged in;
	 * a null listener only shows a message and the channel is never called.
	 */
	public void login(final Context context,final ResultListener listener){
		if(listener != null){
			Utils.showLog(Utils.DEBUG, TAG, "Game login");
			sdkapi.login(context, new ResultListener() {

				@Override
				public void onSuccess(Bundle bundle) {
					Utils.showLog(Utils.DEBUG, TAG, "Game login onSuccess:"+bundle);
					listener.onSuccess(bundle);
					if(sdk != null){
						sdk.setLogin(true);
					}
				}

				@Override
				public void onFailture(int code, String msg) {
					Utils.showLog(Utils.DEBUG, TAG, "Game login onFailture:"+msg);
					listener.onFailture(code, msg);
				}
			});
		}else{
			Utils.showMsg(context, "GoGameSDK Login Call Error!listener is null!");
		}
	}
	
	public void logout(final Context context, final UserInfo userInfo,final ResultListener listener){
		// The channel logout runs only with a userInfo and a logged-in SdkUtil.
		if ((userInfo != null) && (sdk != null) && sdk.isLogin()) {//根据userInfo对象和sdk状态来判定用户退出异常操作
			
			sdkapi.logout(context, userInfo, new SDKCallBackListener() {
				
				@Override
				public void onCallBack(int code, String message) {
					// Whatever code the channel returns, the game session is ended and the flag
					// cleared.
					sdk.gameLogout(context, userInfo, listener);
					sdk.setLogin(false);
				}
			});
			
		}else {//未登录时需在2秒内再按一次才回调退出
			
            // Calls at 10000 ms and 11500 ms differ by 1500, so the second reports failure 2008; a
            // call at 13000 ms differs by 3000 and shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {   
                Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show(); 
                mExitTime = System.currentTimeMillis();  
     
            } else {  
            	listener.onFailture(2008, "用户退出异常");
            }
		}
		
	}

	/**
	 * userInfo must not be null, since toString is called on it; the channel receives it before
	 * SdkUtil does.
	 */
	public void submitRoleData(Context context, UserInfo userInfo){
		Utils.debug(null, "submitRoleData!userInfo is null?"+(userInfo == null));
		Utils.showPriLog(Utils.DEBUG, TAG, "submitRoleData:"+userInfo.toString());
		this.userInfo = userInfo;
		// Static field, so the zone id is shared by every SubmitDataTask.
		SubmitDataTask.myzoneId = userInfo.getZoneId();
		if (sdkapi instanceof MultiSDKDataInterface) {
			MultiSDKDataInterface dataInterface = (MultiSDKDataInterface) sdkapi;
			dataInterface.submitRoleData(context, userInfo);
		}
		if(this.sdk != null){
			sdk.submitData(context, userInfo);
		}
	}
	
	/**
	 * Forwarded only when the channel implements MultiSDKLifeMangeInterface; the same holds for
	 * onDestroy and onResume.
	 */
	public void onPause(Context context){
		Utils.showLog(Utils.DEBUG, TAG, "onPause");
		if (sdkapi instanceof MultiSDKLifeMangeInterface) {
			MultiSDKLifeMangeInterface cycleInterface = (MultiSDKLifeMangeInterface) sdkapi;
			cycleInterface.onPause(context);
		}
	}
	
	public void onDestroy(Context context){
		Utils.showLog(Utils.DEBUG, TAG, "onDestroy");
		if (sdkapi instanceof MultiSDKLifeMangeInterface) {
			MultiSDKLifeMangeInterface cycleInterface = (MultiSDKLifeMangeInterface) sdkapi;
			cycleInterface.onDestroy(context);
		}
	}
	
	public void onResume(Context context){
		Utils.showLog(Utils.DEBUG, TAG, "onResume");
		if (sdkapi instanceof MultiSDKLifeMangeInterface) {
			MultiSDKLifeMangeInterface cycleInterface = (MultiSDKLifeMangeInterface) sdkapi;
			cycleInterface.onResume(context);
		}
	}
	
	/**
	 * onStart and onStop are guarded by MultiSDKOnStopInterface, not the lifecycle interface.
	 */
	public void onStart(Context context){
		Utils.showLog(Utils.DEBUG, TAG, "onStart");
		if (sdkapi instanceof MultiSDKOnStopInterface) {
			MultiSDKOnStopInterface cycleInterface = (MultiSDKOnStopInterface) sdkapi;
			cycleInterface.onStart(context);
		}
	}
	
	public void onStop(Context context){
		Utils.showLog(Utils.DEBUG, TAG, "onStop");
		if (sdkapi instanceof MultiSDKOnStopInterface) {
			MultiSDKOnStopInterface cycleInterface = (MultiSDKOnStopInterface) sdkapi;
			cycleInterface.onStop(context);
		}
	}
	
	public void onIntent(Intent intent){
		if (sdkapi instanceof MultiSDKOnIntentInterface) {
			MultiSDKOnIntentInterface cycleInterface = (MultiSDKOnIntentInterface) sdkapi;
			cycleInterface.onIntent(intent);
		}
	}
	
	/**
	 * A null listener returns with no callback; invalid pay data reports 2005; no network shows a
	 * retry dialog instead of calling the channel.
	 */
	public void pay(final Context context,final PayInfo payInfo,final ResultListener listener){
		Utils.showLog(Utils.DEBUG, TAG, "Game pay");
		if (listener == null) {
			Utils.showLog(Utils.ERROE, TAG, "Call Pay Fail!ResultListener is Null!");
			return;
		}
		if(!checkPayInfo(context,payInfo)){
			listener.onFailture(2005, "支付异常");
			return;
		}
			
		
		boolean isNetWorkConnected = NetworkUtil.isNetworkConnected(context);
		if (isNetWorkConnected) {
			sdkapi.pay(context, payInfo, listener);
		}else {
			new ShowNetErrorDialog(context, new CallBackListener() {
				
				@Override
				public void tryAgain() {
					// Retry re-enters pay, so all checks run again and another dialog can appear
					// if still offline.
					pay(context, payInfo, listener);
					
				}
			}).show();
		}
	}
	
	/**
	 * Nothing is registered when the channel lacks MultiSDKCallBackInterface.
	 */
	public void setCallBackListener(final SDKCallBackListener listener){
		if(listener != null){
			if (sdkapi instanceof MultiSDKCallBackInterface) {
				MultiSDKCallBackInterface callBackInterface = (MultiSDKCallBackInterface) sdkapi;
				callBackInterface.setCallBackListener(new SDKCallBackListener() {
					
					@Override
					public void onCallBack(int code, String message) {
						// The session is ended first with the stored context and role, passing no
						// listener, and only then is the game told.
						if (sdk != null) {
							sdk.gameLogout(context, userInfo, null);
						}
						listener.onCallBack(code, message);
						Utils.showLog(Utils.DEBUG, TAG, "GoGame SDKCallBack to switch Account!");
					}
				});
			}
		}else{
			Utils.showLog(Utils.DEBUG, TAG, "SDKCallBackListener is Null!");
		}
		
	}
	
	/**
	 * The same listener goes to gameLogout and then to the channel switch, so it can be called by
	 * both.
	 */
	public void switchAccount(Context context, UserInfo userInfo,ResultListener listener){
		if(sdk != null){
			Utils.showLog(Utils.DEBUG, TAG, "GoGame switchAccount");
			sdk.gameLogout(context, userInfo, listener);
		}
		if (sdkapi instanceof MultiSDKSwitchAccountInterface) {
			MultiSDKSwitchAccountInterface switchAccountInterface = (MultiSDKSwitchAccountInterface) sdkapi;
			switchAccountInterface.switchAccount(context, userInfo, listener);
		}
	}
}
