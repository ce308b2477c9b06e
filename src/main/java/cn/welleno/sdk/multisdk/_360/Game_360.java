/*
 * Connects the shared MultiSDKInterface to the Matrix game-center SDK. The login, pay and logout
 * entry points store the caller's context and listener, then start Matrix activities whose
 * IDispatcherCallback answers arrive as JSON strings. Login runs the SDK login screen, sends the
 * returned authorization code through GotUserInfoTask and keeps the result in mUserInfo. Pay first
 * asks the game server for an order number through PayInfoTask, then builds a QihooPayInfo from
 * payInfo, mUserInfo and that order, and launches the SDK pay screen. Because payment reads
 * mUserInfo and listener, a successful login must come before pay; logout clears mUserInfo.
 */
package cn.welleno.sdk.multisdk._360;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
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
import cn.welleno.sdk.multisdk._360.pay.QihooPayInfo;
import cn.welleno.sdk.multisdk._360.util.Game360Util;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class Game_360 implements MultiSDKInterface {
    private static final String TAG = "GameSDK_360";
    /**
     * Replaced by login() and by logout() when it gets a null userInfo; every callback reads it,
     * and initSDK casts it to Activity, so it must be an Activity there.
     */
    private Context context;
    private ConfigInfo configInfo;
    /**
     * Checked by initSDK before it posts the SDK initialization.
     */
    private boolean isInit = false;
    /**
     * Holds whichever listener came last from login() or pay(), and the login, order and pay
     * callbacks all report to it, so a pay() call redirects login results still in flight.
     */
    private ResultListener listener;
    private PayInfo payInfo;// 支付参数
    /**
     * Set only when the server returns an order; used as the app order id and echoed as
     * "UserOrder" in the payment success bundle.
     */
    private String orderNumber;// 订单号
    /**
     * Created empty when a login request starts and filled when it succeeds, so it is non-null
     * from that point on until logout sets it back to null.
     */
    private SdkUserInfo mUserInfo;
    private PayInfoTask payInfoTask;
    private GotUserInfoTask userInfoTask;
    private PayInfoBean payInfoBean;
    private ProgressDialog mProgress;// 加载提示框

    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
        public void onFinished(String data) {
            Utils.showLog(Utils.DEBUG, TAG, "mLoginCallback, data is " + data);
            // An empty or missing code means the SDK login did not give a usable result, and that
            // case takes the retry branch below.
            String authorizationCode = Game360Util.parseAuthorizationCode(context, data);
            if (!TextUtils.isEmpty(authorizationCode)) {
                loginToGoServer(authorizationCode, "");
            } else {
                Utils.showLog(Utils.ERROE, TAG, "authorizationCode is null");
                // The retry runs the whole SDK login again with the current orientation and a
                // transparent background, the same arguments login() uses.
                new ShowNetErrorDialog(context, new CallBackListener() {
                    @Override
                    public void tryAgain() {
                        doSdkLogin(Utils.isLand(context), true);
                    }
                }).show();
            }
        }
    };

    /**
     * Turns the SDK pay result into listener calls: 0 gives onSuccess with Key 2002, -1 and -2
     * give onFailture 2004, and 1 gives onFailture 2003.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {//data 通知支付结果的数据(json)
            Utils.showPriLog(Utils.DEBUG, TAG, "mPayCallback, data is " + data);
            try {
                JSONObject jsonRes = new JSONObject(data);
                // error_code 状态码：0 支付成功， -1 支付失败， 1 支付取消
                int error_code = jsonRes.getInt("error_code");
                // Codes other than 0, -1, -2 and 1 fall to default and leave the listener without
                // any callback.
                switch (error_code) {
                    case 0:
                        Utils.showMsg(context, "支付成功");
                        Bundle bundle_good = new Bundle();
                        bundle_good.putInt("Key", 2002);
                        // The order number is added only when one was stored, so a success bundle
                        // can carry just the Key.
                        if (orderNumber != null) {
                            bundle_good.putString("UserOrder", orderNumber);
                        }
                        listener.onSuccess(bundle_good);
                        Utils.showLog(Utils.DEBUG, TAG, "支付成功！orderNumber=" + orderNumber);
                        break;
                    case -1:
                        Utils.showMsg(context, "支付失败");
                        listener.onFailture(2004, "用户未完成支付操作");
                        Utils.showLog(Utils.DEBUG, TAG, "支付失败");
                        break;
                    case -2:
                        // Only code -2 reads error_msg; the code and that message are formatted
                        // into the pay_callback_toast string resource for the toast and the log.
                        String error_msg = jsonRes.getString("error_msg");
                        String msg = context.getString(
                                ResUtil.getStringId(context, "pay_callback_toast"),
                                error_code, error_msg);
                        Utils.showMsg(context, msg);
                        Utils.showLog(Utils.ERROE, TAG, msg);
                        listener.onFailture(2004, "用户未完成支付操作");
                        break;
                    case 1:
                        Utils.showMsg(context, "支付取消");
                        listener.onFailture(2003, "用户未完成支付操作");
                        Utils.showLog(Utils.DEBUG, TAG, "支付取消");
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                // If the JSON cannot be parsed, or error_code or error_msg is missing, only the
                // stack trace is printed and no listener call is made.
                e.printStackTrace();
            }
        }

    };

    /**
     * The context passed here is used until login() or logout() replaces it.
     */
    public Game_360(Context context, ConfigInfo configInfo) {
        this.configInfo = configInfo;
        this.context = context;
    }

    // ======================360平台登录===========================
    private void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
        // Game360Util builds the login intent; Matrix starts it and delivers the outcome to
        // mLoginCallback.
        Intent intent = Game360Util.getLoginIntent(context, isLandScape, isBgTransparent);
        Utils.showLog(Utils.DEBUG, TAG, "login->execute");
        Matrix.invokeActivity(context, intent, mLoginCallback);
    }

    // ============360quit使用==========================
    private Intent getBBSIntent(Context mContext, boolean isLandScape) {
        // Orientation and function code 2049 go into the extras for ContainerActivity; the logout
        // callback starts this intent with no callback.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2049);

        Intent intent = new Intent(mContext, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same layout as getBBSIntent but with function code 2050; logout() starts it, and its
     * callback reads a "which" value from the JSON result.
     */
    private Intent getQuitIntent(Context mContext, boolean isLandScape) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);

        bundle.putInt("function_code", 2050);

        Intent intent = new Intent(mContext, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    // ===================360支付====================
    /**
     * @param qihooPayInfo      支付参数
     * @param isLandScape       是否横屏
     * @param isLandSpaceEnable 是否显示切换横竖屏按钮
     * @param isTransparent     是否背景透明
     */
    public void doSdkPay(Context mContext, QihooPayInfo qihooPayInfo,
                         boolean isLandScape, boolean isLandSpaceEnable, boolean isTransparent) {
        // Game360Util builds the base pay intent; the function code and background transparency
        // flag are added afterward, and the result reaches mPayCallback.
        Intent intent = Game360Util.getPayIntent(mContext, qihooPayInfo, isLandScape,
                isLandSpaceEnable);
        intent.putExtra("function_code", 1025);
        intent.putExtra("login_bg_transparent", isTransparent);
        Matrix.invokeActivity(mContext, intent, mPayCallback);
    }

    // =========================360支付及对象数据封装========================================================
    public void getOrderID() {
        // With no network, a retry dialog appears, and each retry runs this check again before any
        // request goes out.
        if (!NetworkUtil.isNetworkConnected(context)) {
            new ShowNetErrorDialog(context, new CallBackListener() {
                @Override
                public void tryAgain() {
                    getOrderID();
                }
            }).show();
        } else {
            gotPayInfoFromServer();
        }
    }


    /**
     * Returns null when payInfo or mUserInfo is null, and gotPayInfoFromServer reports that case
     * with an error toast instead of paying.
     */
    public QihooPayInfo getQihooPayInfo() {
        QihooPayInfo qihooPayInfo = new QihooPayInfo();
        // The amount is multiplied by 100 and rounded with Math.round, so 12.34 becomes "1234" and
        // 0.015 becomes 1.5, which rounds to "2"; a null product ID is sent as "1000".
        if (payInfo != null && mUserInfo != null) {
            qihooPayInfo.setAccessToken(mUserInfo.getToken());// 设置通行证验证参数
                                                              // accessToken
            qihooPayInfo.setQihooUserId(mUserInfo.getUserId());// 设置qihooid
            // 转换单位，360平台单位为分
            qihooPayInfo
                    .setMoneyAmount(String.valueOf(Math.round(payInfo.getAmount().doubleValue() * 100)));
            // 设置产品名称
            qihooPayInfo.setProductName(payInfo.getProductName());
            // 设置产品ID
            qihooPayInfo.setProductId(payInfo.getProductId() == null ? "1000" : payInfo
                    .getProductId());
            // 订单号
            qihooPayInfo.setAppOrderId(orderNumber);
            // 游戏服务器通知URL
            qihooPayInfo
                    .setNotifyUri("http://203.0.113.10/GGame/interface_v2.php?c=IOtherOrder&m=ICallbackOrder3");
            // 设置应用名
            qihooPayInfo.setAppName(configInfo.getGameName());
            // 玩家的用户名
            qihooPayInfo.setAppUserName(mUserInfo.getGoUserAccount());
            // 玩家的用户ID
            qihooPayInfo.setAppUserId(mUserInfo.getGoUserId());
            // The same param string is sent to the game server as order_sign when the order is
            // requested.
            qihooPayInfo.setAppExt1(payInfo.getParamStr());
            Utils.showPriLog(Utils.DEBUG, TAG, qihooPayInfo.toString());
            return qihooPayInfo;
        }
        return null;
    }

    /**
     * 请求支付订单
     */
    public void gotPayInfoFromServer() {

        // Cancelling the progress dialog cancels the pending order request, as long as a task
        // already exists.
        mProgress = ProgressUtil.show(context, 0,
                ResUtil.getStringId(context, "go_tip_pay_msg"), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != payInfoTask) {
                    payInfoTask.doCanel();
                }
            }
        });
        // One PayInfoTask is created lazily and reused for every later order request.
        if (null == payInfoTask) {
            payInfoTask = PayInfoTask.newInstance();
        }

        payInfoBean = new PayInfoBean(configInfo.getGoAppid(), configInfo.getChannelId(),
                String.valueOf(configInfo.getUsesdk()));
        // payInfo and its getUserInfo() must be non-null here; pay() sets payInfo before this
        // method runs.
        payInfoBean.setUserId(String.valueOf(payInfo.getUserInfo().getUserId()));
        payInfoBean.setOrder_sign(payInfo.getParamStr());
        // MD5 is called with the "GetOrder" tag and the app key after the user ID and order_sign
        // are set and before the bean is serialized.
        payInfoBean.MD5("GetOrder", configInfo.getGoAppKey());
        Utils.showLog(Utils.DEBUG, TAG, "init payInfoBean");
        String bean = payInfoBean.toJsonStr();
        payInfoTask.doRequest(context, "https://api.example/interface_v2.php?c=IGoOrder&m=IGetOrderNumber", bean,
                new PayInfoListener() {

                    @Override
                    public void onGotOrderNumber(String order) {
                        // The dialog is dismissed first on both paths; a null order then ends the
                        // flow with no listener call.
                        ProgressUtil.dismiss(mProgress);
                        if (order != null) {
                            Bundle bundle_order = new Bundle();
                            // The order is reported to the listener with Key 2001 before the SDK
                            // pay screen opens, so the same listener later hears 2002, 2003 or
                            // 2004 from mPayCallback.
                            bundle_order.putInt("Key", 2001);
                            bundle_order.putString("UserOrder", order);
                            listener.onSuccess(bundle_order);
                            Utils.showMsg(context, "成功创建订单！订单编号为 " + order
                                    + "\n请确认订单信息后进行支付");
                            // Must be stored before getQihooPayInfo runs, because that method
                            // copies orderNumber into the app order id.
                            orderNumber = order;
                            QihooPayInfo qihooPayInfo = getQihooPayInfo();
                            if (qihooPayInfo != null) {
                                doSdkPay(context, qihooPayInfo, Utils.isLand(context), true,//横屏还是竖屏显示,是否显示切换横竖屏按钮
                                        true);//是否背景透明
                            } else {
                                Utils.showLog(Utils.ERROE, TAG, "执行支付操作错误！请检查PayInfo参数是否有错漏");
                                Utils.showMsg(context, "执行支付操作错误！请检查PayInfo信息是否有错漏");
                            }
                        }

                    }

                    @Override
                    public void onGotFail(int code, String msg) {
                        ProgressUtil.dismiss(mProgress);
                        Log.e(TAG, "code=" + code + ",msg=" + msg);
                        Utils.showMsg(context, "创建订单失败！" + "code:" + code + ",msg=" + msg);
                        // Any server-side order failure reaches the listener as code 2005,
                        // whatever code the task returned.
                        listener.onFailture(2005, "支付异常");
                    }
                });
    }
    // ========================================================================

    public void initSDK() {
        // The flag comes from the activity's launch intent extra and is passed to Matrix.setFlag
        // as 1 or 0 before Matrix.init; both calls are posted to the UI thread.
        if (!isInit) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = ((Activity) context).getIntent();
                    boolean bShowImFlag = intent == null ? false : intent
                            .getBooleanExtra("show_im_from_qinjia", false);
                    Matrix.setFlag(bShowImFlag ? 1 : 0);
                    Matrix.init((Activity) context);
                }
            });
        }
    }

    @Override
    public void login(Context context, ResultListener listener) {
        // Both fields are replaced before the SDK starts, so mLoginCallback and loginToGoServer
        // use this context and listener.
        this.context = context;
        this.listener = listener;
        initSDK();
        Utils.showLog(Utils.DEBUG, TAG, "login");
        doSdkLogin(Utils.isLand(context), true);
    }

    public void loginToGoServer(String authorizationCode, String extInfo) {
        // A fresh, empty SdkUserInfo replaces any earlier user as soon as a new login request
        // starts.
        mUserInfo = new SdkUserInfo();

        if (userInfoTask == null) {
            userInfoTask = GotUserInfoTask.newInstance();
        }
        userInfoTask.doRequest(context, configInfo, authorizationCode, extInfo,
                new UserInfoListener() {

                    @Override
                    public void onGotFail(int code, String msg) {
                        listener.onFailture(1000,
                                ResUtil.getResStr(context, "get_user_fail"));
                    }

                    @Override
                    public void onGotUserInfo(SdkUserInfo userInfo) {
                        if (userInfo != null && userInfo.isValid()) {
                            Utils.showLog(Utils.DEBUG, TAG, "登录成功！");
                            Utils.showPriLog(Utils.DEBUG, TAG, "返回,360UserID:"
                                    + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());
                            // Fields are copied into the shared mUserInfo rather than replacing
                            // it; getQihooPayInfo later reads the token, user IDs and account from
                            // it.
                            if (null != mUserInfo) {
                                mUserInfo.setToken(userInfo.getToken());
                                mUserInfo.setUserId(userInfo.getUserId());
                                mUserInfo.setGoUserId(userInfo.getGoUserId());
                                mUserInfo.setGoUserAccount(userInfo.getGoUserAccount());
                                mUserInfo.setLoginTime(userInfo.getLoginTime());
                                mUserInfo.setSessionId(userInfo.getSessionId());
                            }
                            // The login time is saved under "INSTALLATION"/"LogTime" before the
                            // listener hears of the successful login.
                            SPUtil.saveSysMap(context, "INSTALLATION",
                                    "LogTime", userInfo.getLoginTime());
                            Bundle bundle_user = new Bundle();
                            bundle_user.putString("Account",
                                    userInfo.getGoUserAccount());
                            bundle_user.putString("UserId",
                                    userInfo.getGoUserId());

                            listener.onSuccess(bundle_user);
                        } else {
                            listener.onFailture(1000,
                                    ResUtil.getResStr(context, "get_user_fail"));
                        }
                    }
                });
    }

    @Override
    public void logout(Context context, UserInfo userInfo,
            final SDKCallBackListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "logout");
        // When no user is passed, this call's context becomes current and initSDK is requested
        // before the quit screen is shown.
        if (userInfo == null) {
            this.context = context;
            initSDK();
        }
        Matrix.invokeActivity(context, getQuitIntent(context, Utils.isLand(context)),
                new IDispatcherCallback() {
                    @Override
                    public void onFinished(String callbackInfo) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(callbackInfo);
                            // Only which values 1 and 2 lead to any action; anything else, or JSON
                            // that cannot be parsed, leaves the listener without a call.
                            int which = json.getInt("which");

                            switch (which) {
                                case 1: {// 进入论坛
                                    Intent intentBBS = getBBSIntent(context, Utils.isLand(context));
                                    Matrix.invokeActivity(context, intentBBS, null);

                                }
                                    break;
                                case 2: // 退出登陆
                                    // After the SDK is destroyed, any pending user-info request is
                                    // cancelled and mUserInfo is cleared, so getQihooPayInfo
                                    // returns null until the next login; then the listener gets
                                    // 2007.
                                    Matrix.destroy(context);
                                    if (userInfoTask != null) {
                                        userInfoTask.doCancel();
                                    }
                                    mUserInfo = null;
                                    listener.onCallBack(2007, "用户退出账号");
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener listener) {
        // Listener and payInfo are stored before getOrderID, because the order request and the pay
        // callbacks read both fields. The context argument is not stored; the one from the
        // constructor or the last login is used instead.
        this.listener = listener;
        this.payInfo = payInfo;
        Utils.showLog(Utils.DEBUG, TAG, "pay");
        getOrderID();

    }

}
