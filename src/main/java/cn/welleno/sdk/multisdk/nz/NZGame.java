/*
 * Adapts the Anzhi user-center SDK to the game SDK's multi-channel interfaces for login, logout,
 * payment and floating-icon lifecycle. Built with an Activity, it configures and initialises the
 * singleton AnzhiUserCenter, and when a login listener is already stored the init callback logs in
 * automatically. The SDK reports login, logout and pay results as JSON to mCallback, which
 * dispatches on callback_key. A successful login is exchanged with the game server through
 * UserInfoTask for account data. A payment first fetches an order number through PayInfoTask
 * before calling the SDK's pay. Context and listeners are fields overwritten by each call, so
 * asynchronous callbacks report to the most recent caller.
 */
package cn.welleno.sdk.multisdk.nz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.common.task.UserInfoTask;
import cn.welleno.sdk.gosdk.bean.PayInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoTask;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.common.ProgressUtil;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.AzOutGameInter;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

/**
 * 安智SDK移植
 *
 */
public class NZGame implements MultiSDKCallBackInterface,
        MultiSDKInterface, MultiSDKLifeMangeInterface, AzOutGameInter, InitSDKCallback, KeybackCall {

    private static final String TAG = "GoGameSDK";
    /**
     * Replaced by every login, logout and pay call; async callbacks and dialogs use whichever
     * context was set last.
     */
    private Context context;
    private ConfigInfo configInfo;
    private ProgressDialog mProgress;
    private UserInfoTask userInfoTask;
    /**
     * Login listener; initSdkCallcack also reads it as the sign that the game already asked to log
     * in.
     */
    private ResultListener listener;
    /**
     * Receives both the order-number result from the server and the final result from the key_pay
     * callback.
     */
    private ResultListener payListener;
    /**
     * Built from the key_login data, then filled with token, ids and login time from the server
     * reply.
     */
    private SdkUserInfo mUserInfo;
    private PayInfoTask payInfoTask;
    private PayInfoBean payInfoBean;
    private SDKCallBackListener cbListener;
    private SDKCallBackListener logoutListener;

    /**
     * Set by pay before getOrderID; the order request and the SDK pay call read user id, param
     * string, amount and product name from it.
     */
    private PayInfo payInfo;
    /**
     * Kept so the later key_pay callback can report the server order number, not the SDK's
     * order_id.
     */
    private String orderNumber;
    /**
     * Stays null until initInfo runs; lifecycle methods check it, and login uses it to tell
     * whether initialisation already happened.
     */
    private AnzhiUserCenter mAnzhiCenter;
    private String loginName;
    private String uid;


    /**
     * 构造函数 初始化必要信息
     *
     * @param context    主context
     * @param configInfo 配置信息
     */
    public NZGame(Context context, ConfigInfo configInfo) {
        this.configInfo = configInfo;
        this.context = context;
        // azinitSDK needs an Activity, so with any other Context initialisation waits for login,
        // which calls initInfo and casts the context it was given.
        if (context instanceof Activity) {
            initInfo();
        }
    }

    /**
     * 初始化 安智信息
     */
    private void initInfo() {
        /*
         * CPInfo 为CP的一些信息
         */

        CPInfo info = new CPInfo();
        // The config's appid goes in as the SDK app key and appkey as its secret; the channel name
        // is fixed.
        info.setAppKey(configInfo.getAppid());
        info.setSecret(configInfo.getAppkey());
        info.setChannel("AnZhi");
        info.setGameName(configInfo.getGameName());

        /*
         * 获得单例的AnzhiUserCenter
         */
        mAnzhiCenter = AnzhiUserCenter.getInstance();

        /*
         * 初始化sdk
         */
        mAnzhiCenter.azinitSDK((Activity) context, info, null, this);

        //调试日志开关
        mAnzhiCenter.setOpendTestLog(GoGameSDK.isDebugLog());

        /*
         * 设置游戏监听返回键的回调
         */
        mAnzhiCenter.setKeybackCall(new KeybackCall() {

            // This anonymous handler only logs the string; it is the one registered, not the
            // class's own KeybackCall.
            @Override
            public void KeybackCall(String st) {
                Log.e(TAG, "st==========" + st);
            }
        });

        // mCallback is a field initialiser, so it is already non-null when the constructor reaches
        // here; without it no login, logout or pay result is handled.
        mAnzhiCenter.setCallback(mCallback);

        //设置sdk调用activity屏幕方向
        mAnzhiCenter.setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void KeybackCall(String st) {
    }

    /**
     * 退出游戏
     */
    @Override
    public void azOutGameInter(int code) {
        // Code 0 removes the floating icon and reports 2007 to the listener stored by logout; code
        // 1 only logs and other codes are ignored.
        switch (code) {
            case 0:
                mAnzhiCenter.removeFloaticon(context);
                logoutListener.onCallBack(2007, "用户退出账号");
                break;
            case 1:
                Log.e("xugh","-----");
                break;
        }

    }

    /**
     * 获得订单号
     * 无网络时弹出对话框，可重试。
     */
    public void getOrderID() {
        // With no network a dialog is shown whose retry calls this method again, so the check
        // repeats on every retry.
        if (!NetworkUtil.isNetworkConnected(context)) {
            new ShowNetErrorDialog(context, new CallBackListener() {
                @Override
                public void tryAgain() {
                    getOrderID();
                }
            }).show();
            return;
        }

        //从服务器获得订单号
        gotPayInfoFromServer();
    }

    /**
     * 从服务器申请订单号
     */
    public void gotPayInfoFromServer() {
        // Cancelling the progress dialog cancels the in-flight request; payInfoTask is created
        // once and reused for later payments.
        mProgress = ProgressUtil.show(context, 0, ResUtil.getStringId(context, "go_tip_pay_msg"), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (payInfoTask != null) {
                    payInfoTask.doCanel();
                }
            }
        });

        if (payInfoTask == null) {
            payInfoTask = PayInfoTask.newInstance();
        }

        // The request carries app id, channel and usesdk from config plus user id and order sign
        // from payInfo; MD5 is called after every field is set and before toJsonStr, so new fields
        // belong before it.
        payInfoBean = new PayInfoBean(configInfo.getGoAppid(),
                configInfo.getChannelId(), String.valueOf(configInfo.getUsesdk()));
        payInfoBean.setUserId(String.valueOf(payInfo.getUserInfo().getUserId()));
        payInfoBean.setOrder_sign(payInfo.getParamStr());
        payInfoBean.MD5("GetOrder", configInfo.getGoAppKey());
        Utils.showLog(Utils.DEBUG, TAG, "init payInfoBean");
        String params = payInfoBean.toJsonStr();
        payInfoTask.doRequest(context, "https://api.gamesdk.example/interface_v2.php?c=IGoOrder&m=IGetOrderNumber", params, new PayInfoListener() {
            @Override
            public void onGotFail(int code, String msg) {
                ProgressUtil.dismiss(mProgress);
                Log.e(TAG, "code=" + code + ",msg=" + msg);
                Utils.showMsg(context, "创建订单失败！code:" + code + ",msg=" + msg);
                // A server failure is shown as a message and reported as 2005.
                payListener.onFailture(2005, "支付异常");
            }

            @Override
            public void onGotOrderNumber(String orderNumber) {
                ProgressUtil.dismiss(mProgress);
                // For a non-null order the game first gets Key 2001 with the order number, then
                // the SDK pay starts; the later key_pay callback reports 2002 or 2005.
                if (orderNumber != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Key", 2001);
                    bundle.putString("UserOrder", orderNumber);
                    payListener.onSuccess(bundle);

                    NZGame.this.orderNumber = orderNumber;
                    //执行支付
                    mAnzhiCenter.pay(context, 0, payInfo.getAmount().floatValue(), payInfo.getProductName(), NZGame.this.orderNumber);
                } else {
                    // A null order number is reported as 2005, the same as a failed request.
                    Utils.showLog(Utils.ERROE, TAG, "执行支付操作错误！请检查PayInfo参数是否有错漏");
                    Utils.showMsg(context, "执行支付操作错误！请检查PayInfo信息是否有错漏");
                    payListener.onFailture(2005, "支付异常");
                }
            }

        });
    }


    @Override
    public void initSdkCallcack() {
        // SDK 初始化完成后自动登录（游戏已调用 login 时；否则等游戏的 login）
        Utils.showLog(Utils.DEBUG, TAG, "Anzhi SDK init Finish!auto login!");
        // Init finishing before any login call does nothing; login then calls mAnzhiCenter.login
        // itself. If login came first it ran initInfo, and this callback completes it.
        if (listener != null) {
            mAnzhiCenter.login(context, true);
        }
    }

    @Override
    public void login(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        // A null centre means initialisation never ran, so login continues from initSdkCallcack
        // instead of logging in directly.
        if (mAnzhiCenter == null) {
            initInfo();
        } else {
            mAnzhiCenter.login(context, true);
        }
    }

    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
        this.context = context;
        this.logoutListener = listener;
        // Calls mAnzhiCenter without a null check, so the Activity constructor or login must have
        // initialised it; logoutListener is kept for azOutGameInter.
        mAnzhiCenter.azoutGame(true);
    }

    @Override
    public void onDestroy(Context context) {
        //销毁浮标
        if (mAnzhiCenter != null)
            mAnzhiCenter.removeFloaticon(context);
    }

    /**
     * 用安智返回的sid等信息向服务器换取用户信息
     *
     * @param sid
     * @param userId
     */
    public void onGotUserInfoBySid(String sid, String userId, String loginName, String nickname) {
        Utils.showLog(Utils.DEBUG, TAG, "onGotUserInfoBySid");
        // The task is created lazily and reused for later logins.
        if (userInfoTask == null) userInfoTask = UserInfoTask.newInstance();

        Utils.showLog(Utils.DEBUG, TAG, "init mProgress");
        Utils.showLog(Utils.DEBUG, TAG, "init mUserInfo");
        // A fresh object per login, so values from an earlier account never carry over.
        mUserInfo = new SdkUserInfo(configInfo.getGoAppid(),
                configInfo.getChannelId(), String.valueOf(configInfo.getUsesdk()));
        mUserInfo.setSessionId(sid);
        mUserInfo.setUin(userId);
        mUserInfo.setNickName(nickname);
        // 安智 没有  GoUserAccount,以传入的登录名代替
        mUserInfo.setGoUserAccount(loginName);
        //设备标识
        mUserInfo.setPhoneMd5Code(Utils.getPhoneCode(context));
        //设置签名
        mUserInfo.MD5("LogoutOther", configInfo.getGoAppKey());
        String params = mUserInfo.toJsonStr();

        Utils.showLog(Utils.DEBUG, TAG, "doRequest");
        userInfoTask.doRequest(context, "https://api.gamesdk.example/interface_v2.php?c=IOtherGame&m=IGameActivation", params, new UserInfoListener() {
            @Override
            public void onGotFail(int code, String msg) {
                // A failed request reports 1000 with the get_user_fail resource text and closes
                // the progress dialog.
                Utils.showLog(Utils.ERROE, TAG, "登录失败！返回MSG:" + ResUtil.getResStr(context, "get_user_fail"));
                listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                ProgressUtil.dismiss(mProgress);
            }

            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {
                ProgressUtil.dismiss(mProgress);
                // Only a non-null reply that passes isValid counts as success; anything else gets
                // the same 1000 failure.
                if (userInfo != null && userInfo.isValid()) {
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功！");
                    Utils.showPriLog(Utils.DEBUG, TAG, "返回,AnZhiUserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());

                    // Server values overwrite the fields set from the SDK data, including the
                    // session id.
                    NZGame.this.mUserInfo.setToken(userInfo.getToken());
                    NZGame.this.mUserInfo.setUserId(userInfo.getUserId());
                    NZGame.this.mUserInfo.setGoUserId(userInfo.getGoUserId());
                    NZGame.this.mUserInfo.setGoUserAccount(userInfo.getGoUserAccount());
                    NZGame.this.mUserInfo.setLoginTime(userInfo.getLoginTime());
                    NZGame.this.mUserInfo.setSessionId(userInfo.getSessionId());
                    //保存登录日期
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

                    // The game receives the server's Go account and Go user id, not the Anzhi uid.
                    Bundle data = new Bundle();
                    data.putString("Account", userInfo.getGoUserAccount());
                    data.putString("UserId", userInfo.getGoUserId());
                    listener.onSuccess(data);
                } else {
                    listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                }
            }
        });
    }

    @Override
    public void onPause(Context context) {
        /*
         * 隐藏浮标
		 */
        if (mAnzhiCenter != null)
            mAnzhiCenter.dismissFloaticon();
    }

    @Override
    public void onResume(Context context) {
        /*
         * 显示浮标
		 */
        if (mAnzhiCenter != null)
            mAnzhiCenter.showFloaticon();
    }

    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener listener) {
        this.context = context;
        this.payListener = listener;
        this.payInfo = payInfo;
        // Fields are stored first because the order request and its callback read them
        // asynchronously.
        getOrderID();
    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        // Used only by the key_logout branch; it may stay null, which that branch checks.
        this.cbListener = listener;
    }

    /**
     * Results arrive as JSON and are routed by callback_key; unknown keys are ignored. Any
     * exception, from parsing or from a listener, is caught and logged, so the game then gets no
     * result.
     */
    private AnzhiCallback mCallback = new AnzhiCallback() {

        /**
         *
         * 账号方法回调
         * String result 返回的结果，以JSONObject的字符串形式返回
         */
        @Override
        public void onCallback(CPInfo mCPInfo, String result) {
            Utils.showPriLog(Utils.DEBUG, TAG, "result " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String callBackKey = jsonObject.optString("callback_key");

                if ("key_pay".equals(callBackKey)) {

                    String orderId = "";
                    int code = jsonObject.optInt("code");
                    String codeDesc = jsonObject.optString("desc");
                    orderId = jsonObject.optString("order_id");
                    String pricefen = jsonObject.optString("price");
                    String time = jsonObject.optString("time");

                    Utils.debug(TAG, "key_pay!code=" + code);
                    // Only code 200 counts as success, reported as Key 2002 with the stored server
                    // order number.
                    if (code == 200) {
                        Bundle data = new Bundle();
                        data.putInt("Key", 2002);
                        data.putString("UserOrder", orderNumber);
                        payListener.onSuccess(data);
                    } else {
                        payListener.onFailture(2005, "支付异常");
                    }

                } else if ("key_logout".equals(callBackKey)) {

                    //登出安智平台回调
                    Utils.showMsg(context, "已退出账户 ");
                    // Account switching from the SDK is reported as 2006 only when a callback
                    // listener was set.
                    if (cbListener != null) {
                        cbListener.onCallBack(2006, "用户切换账号");
                    }
                } else if ("key_login".equals(callBackKey)) {
                    //登陆安智平台回调
                    int code = jsonObject.optInt("code");
                    String codeDesc = jsonObject.optString("code_desc");

                    loginName = jsonObject.optString("login_name");
                    // Unlike the optString reads, which default to empty strings, getString throws
                    // when uid is missing, so that login ends in the catch with no listener
                    // notified.
                    uid = jsonObject.getString("uid");
                    String sid = jsonObject.optString("sid");
                    String nickName = jsonObject.optString("nick_name");
                    //200 为登录成功
                    if (code == 200) {
                        // A successful SDK login still needs the server exchange before the game's
                        // listener hears anything.
                        onGotUserInfoBySid(sid, uid, loginName, nickName);
                    } else {
                        // A non-200 login code is reported as 1000, the same as a failed server
                        // exchange.
                        listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }
    };

}
