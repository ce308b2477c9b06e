/*
 * Connects the game to GoGameSDK. globalInit and androidOnCreate register method names with AFSDK
 * under function keys, and the game then calls those methods by name. Role, server and charge data
 * are read from AFSDK string values, and results go back through AFSDK messages and the
 * "Game_Sdk_Uid" value. State lives in static fields: mContext and goGame are set by
 * androidOnCreate and doInit and must exist before login, payment or logout. mUserId holds the
 * last logged-in id, and mEnteredGame tracks whether role data was submitted. A main-looper
 * handler reruns SDK_Login for retries.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;

import com.zenvenor.library.AFSDK;

public class SDK
{
    /**
     * Message code used only with the handler below to schedule a login call.
     */
    public static final int LOGIN = 1000;
    private static Context mContext = null;
    private static GoGameSDK goGame = null;
    private static String mUserId = null;
    private static boolean mEnteredGame = false;

    /**
     * Bound to the main looper, so delayed retries run on the UI thread whichever thread queued
     * them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN:
                    SDK_Login();
                    break;
            }
        }
    };

    public static void SDK_ChargeCoin()
    {
        String cpid = AFSDK.getInstance().getValue("Game_Charge_Cpid");
        // Integer.parseInt and Float.parseFloat throw NumberFormatException on an empty or
        // non-numeric value, so these values must be set before charging.
        int money = Integer.parseInt(AFSDK.getInstance().getValue("Game_Charge_Money"));
        float rate = Float.parseFloat(AFSDK.getInstance().getValue("Rate"));
        // amount is the in-game currency count; money 600 with rate 0.1 gives amount 60, and the
        // int cast truncates any fraction.
        int amount = (int) (money * rate);
        String moneyName = AFSDK.getInstance().getValue("Game_Money_Name");

        UserInfo userInfo = getUserInfo();

        PayInfo payInfo = new PayInfo();
        payInfo.setUserInfo(userInfo);
        payInfo.setProductId(String.valueOf(amount));
        payInfo.setProductName(moneyName);
        // With the same numbers, the unit price is 1/(0.1*100) = 0.1 and the total is 600/100 =
        // 6.0, so count times price equals the total; money is therefore read in hundredths of the
        // paid amount.
        payInfo.setProductPrice(1.0f / (rate * 100.0f));
        payInfo.setCount(amount);
        payInfo.setAmount((double)money / 100);
        payInfo.setProductMsg(amount + moneyName);
        // Joins cpid and mUserId with "_"; if no login has succeeded yet, mUserId is null and the
        // string contains the text "null".
        payInfo.setParamStr(cpid + "_" + mUserId);

        goGame.pay(mContext, payInfo, new ResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // Success is not reported back to the game from here.
                return;
            }

            @Override
            public void onFailture(int code, String msg) {
                if (code == 2005){  //支付参数错误
                    AFSDK.getInstance().ToastMessage("支付参数有问题：" + msg);
                }else{
                    AFSDK.getInstance().ToastMessage("支付失败");
                }
            }
        });
    }

    public static void SDK_CheckSession()
    {
        AFSDK.getInstance().sendEmptyMessage(1006);
    }

    public static void SDK_EnterUserCenter()
    {
        AFSDK.getInstance().ToastMessage("请通过浮标进行操作");
    }

    public static void SDK_Login()
    {
        // On success the SDK's "UserId" is saved and passed on through check_login. Every failure
        // code retries after 1000 ms through the handler, and only code 1000 also shows a toast,
        // so the call repeats until a login succeeds.
        goGame.login(mContext, new ResultListener() {

            @Override
            public void onSuccess(Bundle bundle)
            {
                mUserId = bundle.getString("UserId");
                check_login();
            }

            @Override
            public void onFailture(int resultCode, String msg)
            {
                if (resultCode == 1000){	//登陆失败
                    AFSDK.getInstance().ToastMessage("登陆失败: " + msg);
                    handler.sendEmptyMessageDelayed(LOGIN, 1000);
                }
                else if (resultCode == 1001){
                    handler.sendEmptyMessageDelayed(LOGIN, 1000);
                }
                else {
                    handler.sendEmptyMessageDelayed(LOGIN, 1000);
                }
            }
        });
    }

    public static void SDK_OnEnterGame()
    {
        // Set before submitting so that SDK_QuitDialog later sends the full role data from
        // getUserInfo.
        mEnteredGame = true;

        UserInfo userInfo = getUserInfo();
        goGame.submitRoleData(mContext, userInfo);
    }

    public static void SDK_QuitDialog(){
        UserInfo userInfo;
        // Before entering the game only the id and server fields are used, so a minimal UserInfo
        // is built; an empty server id falls back to zone 0.
        if ( mEnteredGame ){
            userInfo = getUserInfo();
        }else{
            userInfo = new UserInfo();
            userInfo.setUserId(mUserId);
            String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
            userInfo.setZoneId(Integer.parseInt(TextUtils.isEmpty(serverId) ? "0" : serverId));
            userInfo.setZoneName(AFSDK.getInstance().getValue("Game_Server_Name"));
        }

        // Logout success and failure code 2008 both finish the activity, which requires mContext
        // to be an Activity; other failures leave the game running.
        goGame.logout(mContext, userInfo, new ResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                ((Activity)mContext).finish();
                return;
            }

            @Override
            public void onFailture(int resultCode, String msg) {
                if (resultCode == 2008){    //未登录时2秒内再按一次退出
                    ((Activity)mContext).finish();
                }
                return;
            }
        });

    }

    public static void SDK_SwitchAccount()
    {
        // The entered flag and the stored uid are cleared before switching, but getUserInfo reads
        // mUserId, so the request still carries the previous id.
        mEnteredGame = false;
        AFSDK.getInstance().setValue("Game_Sdk_Uid","");

        UserInfo userInfo = getUserInfo();
        GoGameSDK.getGoGameSDK().switchAccount(mContext, userInfo, new ResultListener() {

            @Override
            public void onSuccess(Bundle bundle)
            {
                // Both outcomes post LOGIN at once, so a login follows whether or not the switch
                // worked.
                handler.sendEmptyMessage(LOGIN);    //重连SDK
            }

            @Override
            public void onFailture(int resultCode, String msg)
            {
                AFSDK.getInstance().ToastMessage("切换账号失败：" + msg);
                handler.sendEmptyMessage(LOGIN);    //重连SDK
            }
        });
    }

    public static void androidOnCreate()
    {
        Log.d("Unity", "!!! androidOnCreate");
        // mContext must be set here before doInit, which passes it to GoGameSDK.initSDK.
        mContext = AFSDK.getInstance().getContext();

        // These keys map Activity lifecycle events to the androidOn methods below, and each one
        // forwards its event to GoGameSDK.
        AFSDK.getInstance().registerFunction("Fun_Android_On_Resume", "androidOnResume");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Pause", "androidOnPause");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Destroy", "androidOnDestroy");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Start", "androidOnStart");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Stop", "androidOnStop");
        AFSDK.getInstance().registerFunction("Fun_Android_On_New_Intent", "androidOnNewIntent");

        doInit();
    }

    public static void androidOnDestroy()
    {
        // The lifecycle forwards fetch the SDK singleton each time instead of using goGame.
        GoGameSDK.getGoGameSDK().onDestroy(mContext);
    }

    public static void androidOnNewIntent(Intent intent)
    {
        GoGameSDK.getGoGameSDK().onIntent(intent);
    }

    public static void androidOnPause()
    {
        GoGameSDK.getGoGameSDK().onPause(mContext);
    }

    public static void androidOnResume()
    {
        GoGameSDK.getGoGameSDK().onResume(mContext);
    }

    public static void androidOnStart()
    {
        GoGameSDK.getGoGameSDK().onStart(mContext);
    }

    public static void androidOnStop()
    {
        GoGameSDK.getGoGameSDK().onStop(mContext);
    }

    private static void check_login()
    {
        // The id is stored first, then message 1002 is sent.
        AFSDK.getInstance().setValue("Game_Sdk_Uid", mUserId);
        AFSDK.getInstance().sendEmptyMessage(1002);
        return;
    }

    public static void doInit()
    {
        String appid = AFSDK.getInstance().getValue("Custom_Appid");
        String appKey = AFSDK.getInstance().getValue("Custom_Appkey");
        GoGameSDK.initSDK(mContext, appid, appKey);  //sdk初始化，在游戏启动时调用
        // goGame is null until this line, so SDK_Login, SDK_ChargeCoin and the other SDK calls
        // throw NullPointerException if called before doInit.
        goGame = GoGameSDK.getGoGameSDK();
        goGame.setCallBackListener(new SDKCallBackListener() {
            public void onCallBack(int code, String value)
            {
                // Code 2006 clears the entered flag, sends 1008 and schedules a fresh login one
                // second later.
                if (code == 2006)
                {
                    mEnteredGame = false;
                    AFSDK.getInstance().sendEmptyMessage(1008);

                    handler.sendEmptyMessageDelayed(LOGIN, 1000);
                }
            }
        });
        // Called last, after the callback listener is registered.
        goGame.goGameStartPage(mContext);  //启动闪屏
    }

    /**
     * Builds UserInfo from AFSDK values, using "无" for empty text fields, 1 for an empty level and
     * 0 for other empty numbers. A non-empty but non-numeric value makes Integer.parseInt throw.
     */
    private static UserInfo getUserInfo()
    {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(mUserId);

        String playerName = AFSDK.getInstance().getValue("Game_Role_Name");
        userInfo.setNickName(TextUtils.isEmpty(playerName) ? "无" : playerName);

        String roleLevel = AFSDK.getInstance().getValue("Game_Role_Level");
        userInfo.setGame_grade(Integer.parseInt(TextUtils.isEmpty(roleLevel) ? "1" : roleLevel));

        String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
        userInfo.setZoneId(Integer.parseInt(TextUtils.isEmpty(serverId) ? "0" : serverId));

        String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
        userInfo.setZoneName(TextUtils.isEmpty(serverName) ? "无" : serverName);

        String balance = AFSDK.getInstance().getValue("Game_Role_Money");
        userInfo.setBalance(Integer.parseInt(TextUtils.isEmpty(balance) ? "0" : balance));

        String partname = AFSDK.getInstance().getValue("Game_Role_Guild_Name");
        userInfo.setPartyName(TextUtils.isEmpty(partname) ? "无" : partname);

        String vipLevel = AFSDK.getInstance().getValue("Game_Role_Vip_Level");
        userInfo.setVipLevel(Integer.parseInt(TextUtils.isEmpty(vipLevel) ? "0" : vipLevel));

        return userInfo;
    }

    public static void globalInit()
    {
        // Maps the game's function keys to this class's SDK_ methods; without these registrations
        // the game cannot reach login, payment or quit.
        AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
        AFSDK.getInstance().registerFunction("Fun_CheckSession", "SDK_CheckSession");
        AFSDK.getInstance().registerFunction("Fun_SwitchAccount", "SDK_SwitchAccount");
        AFSDK.getInstance().registerFunction("Fun_QuitDialog", "SDK_QuitDialog");
        AFSDK.getInstance().registerFunction("Fun_EnterUserCenter", "SDK_EnterUserCenter");
        AFSDK.getInstance().registerFunction("Fun_Charge", "SDK_ChargeCoin");
        AFSDK.getInstance().registerFunction("Fun_OnEnterGame", "SDK_OnEnterGame");
    }

}
