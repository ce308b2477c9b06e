/*
 * Connects the YYH platform to the shared multi-SDK login, pay and logout interfaces. login() runs
 * on the UI thread and, on the first call, initialises the SDK with CP credentials built from
 * ConfigInfo. The init callback sets initSdk and starts the platform login, so later calls skip
 * straight to login. A successful platform login sends the account's userName as the user id, with
 * an empty token, to the GO server through GotUserInfoTask, and only that server's answer reaches
 * the login listener. pay() fetches an order number, reports it, converts the product id to a
 * position in the configured product list and starts the platform payment. Logout from the
 * platform toolbar reaches cbListener as 2007, while logout() only shows a dialog.
 */
package cn.welleno.sdk.multisdk.yyh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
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
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.appchina.model.ErrorMsg;
import com.appchina.usersdk.Account;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.InitCallback;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.PayCallback;
import com.yyh.sdk.PayParam;
import com.yyh.sdk.YYHSDKAPI;

public class YYHGame implements MultiSDKCallBackInterface, MultiSDKInterface,
        MultiSDKLifeMangeInterface {

    /**
     * Replaced by every login() and pay() call; the SDK calls cast it to Activity, so it must be
     * one.
     */
    private Context context;
    private ResultListener loginListener;

    private SDKCallBackListener cbListener;
    private ResultListener payListener;
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    private ConfigInfo configInfo;
    private PayInfo payInfo;
    private CPInfo cpInfo;
    public final static String TAG = "GoGameSDK";
    /**
     * Set only by a successful init, so after an init error the next login() tries init again.
     */
    private boolean initSdk = false;
    Bundle dataInfo;

    public YYHGame(Context context, ConfigInfo configInfo) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configInfo;
        this.context = context;
    }

    /**
     * An init error reports code 1000 with the SDK message appended.
     */
    private InitCallback mInitCallback = new InitCallback() {
        @Override
        public void onError(String msg) {
            Utils.showLog(Utils.DEBUG, TAG, "初始化失败：" + msg);
            if (loginListener != null) {
                loginListener.onFailture(1000, "初始化失败：" + msg);
            }
        }

        @Override
        public void onFinish() {
            // Set before login starts so that a login() call arriving in the meantime does not run
            // init a second time.
            initSdk = true;
            YYHLogin();
            // Shows the toolbar at once when the SDK already has a logged-in account; the login
            // success callback shows it as well.
            if (YYHSDKAPI.isLogined((Activity) context)) {
                YYHSDKAPI.showToolbar(true);
            }
        }
    };

    /**
     * An account switch is only logged and no listener is told, while a logout reports 2007 to
     * cbListener when one is set.
     */
    private AccountCallback mAccountCallback = new AccountCallback() {

        @Override
        public void onSwitchAccount(Account old_user, Account new_user) {
            Utils.showLog(Utils.DEBUG, TAG, "帐号切换");
        }

        @Override
        public void onLogout() {
            Utils.showLog(Utils.DEBUG, TAG, "退出登录");
            if (cbListener != null) {
                cbListener.onCallBack(2007, "用户退出账号");
            }
        }

    };

    private void initYYHSdk() {

        Utils.showLog(Utils.DEBUG, TAG, "appid:" + configInfo.getAppid());
        cpInfo = getCPInfo();
        YYHSDKAPI.initSDKAPI((Activity) context, cpInfo, mInitCallback, mAccountCallback);
    }

    /**
     * Builds a new CPInfo on each init: the app id and key come from ConfigInfo, and the login id,
     * login key and orientation are fixed values.
     */
    private CPInfo getCPInfo() {
        CPInfo cpInfo = new CPInfo();
        cpInfo.loginId = 1;// 您的对应分配到的loginId
        cpInfo.loginKey = "YOUR_LOGIN_KEY";// 登陆key
        cpInfo.appid = configInfo.getAppid();
        cpInfo.appkey = configInfo.getAppkey();
        cpInfo.orientation = 0;
        return cpInfo;
    }

    /**
     * The identity travels in userId here, with an empty token. A transport failure and a null or
     * invalid result both report 1000 with the get_user_fail string resource. On success the login
     * time is stored under INSTALLATION/LogTime and the listener receives Account and UserId.
     */
    private void onGotUserInfoByToken(String token, String userId) {
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, token, userId,
                new UserInfoListener() {
                    @Override
                    public void onGotFail(int errorcode, String message) {
                        if (loginListener != null) {
                            loginListener.onFailture(1000,
                                    ResUtil.getResStr(context, "get_user_fail"));
                        }
                    }

                    @Override
                    public void onGotUserInfo(SdkUserInfo info) {
                        if (info == null || !info.isValid()) {
                            if (loginListener != null) {
                                loginListener.onFailture(
                                        1000,
                                        ResUtil.getResStr(context,
                                                "get_user_fail"));
                            }
                            return;
                        }
                        Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
                                + info.getUserId() + ",GoUserID:"
                                + info.getGoUserId());
                        SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
                                info.getLoginTime());
                        // A new local Bundle; it shadows the dataInfo field, which this code never
                        // assigns.
                        Bundle dataInfo = new Bundle();
                        dataInfo.putString("Account", info.getGoUserAccount());
                        dataInfo.putString("UserId", info.getGoUserId());
                        if (loginListener != null) {
                            loginListener.onSuccess(dataInfo);
                        }
                    }
                });

    }

    /**
     * Reads the payInfo and payListener fields that pay() set just before posting this to the UI
     * thread.
     */
    private void YYHSdkPay() {
        synchronized (this) {
            payTask = GotPayOrderTask.newInstance();
            payTask.doRequest(context, configInfo, payInfo,
                    new PayInfoListener() {

                        @Override
                        public void onGotOrderNumber(String orderNumber) {
                            // With a null order number nothing is reported, no payment starts and
                            // the pay listener is never called.
                            if (orderNumber != null) {
                                // The same bundle is delivered twice: first with Key 2001 and the
                                // order number, then with Key 2000 after a successful payment. It
                                // is final so the payment callback can capture and change it.
                                final Bundle dataInfo = new Bundle();
                                dataInfo.putInt("Key", 2001);
                                dataInfo.putString("UserOrder", orderNumber);
                                if (payListener != null) {
                                    payListener.onSuccess(dataInfo);
                                }

                                // The amount is multiplied by 100 and rounded, so 6.5 becomes 650.
                                int Amount = (int) Math.round(payInfo.getAmount() * 100);
                                // Splits the configured product list on commas with no trimming,
                                // so a list written as "a, b" holds " b" and will not match "b".
                                String[] products = configInfo.getProducts().split(",");
                                // Stays 0 when the product id matches no entry in the list; the
                                // payment is still started with that value.
                                int productId = 0;
                                // the SDK takes the 1-based position of the product in the configured list
                                for (int i = 0; i <= products.length - 1; i++) {
                                    String productidstr = payInfo.getProductId();
                                    if (products[i].equals(productidstr)) {
                                        // Every entry is checked without breaking, so with a
                                        // duplicate the last match wins. With list "a,b,c" and id
                                        // "b", i is 1 and productId becomes 2; the log shows i,
                                        // not productId.
                                        productId = i + 1;
                                        Utils.showLog(Utils.DEBUG, TAG,
                                                "productId->" + "=" + i);
                                    }
                                }

                                // The order number is passed as the last parameter, so the payment
                                // result can be matched to the order reported with Key 2001.
                                PayParam payparam = new PayParam(productId, Amount, 1, orderNumber);
                                YYHSDKAPI.stratPay((Activity) context, payparam, new PayCallback() {
                                    @Override
                                    public void onPaySuccess(int resultCode, String resultData, String resultInfo) {
                                        Utils.showLog(Utils.DEBUG, TAG, "支付成功" + resultInfo);
                                        dataInfo.putInt("Key", 2000);
                                        if (payListener != null) {
                                            payListener.onSuccess(dataInfo);
                                            Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"
                                                    + String.valueOf(dataInfo));
                                        }
                                    }

                                    // Payment failure reports 2004 with a fixed message; the SDK's
                                    // error text appears only in the log.
                                    @Override
                                    public void onPayFaild(int errorCode, String errorMsg) {
                                        // 支付失败
                                        Utils.showLog(Utils.DEBUG, TAG, "支付失败：" + errorMsg);
                                        if (payListener != null) {
                                            payListener.onFailture(2004,
                                                    "用户未完成支付操作");
                                        }
                                    }
                                });
                            }
                        }

                        // An order-request failure also becomes 2004, so a listener cannot tell it
                        // apart from a failed payment.
                        @Override
                        public void onGotFail(int errorcode, String message) {
                            Utils.showLog(Utils.DEBUG, TAG, "支付失败！"
                                    + "code= " + errorcode + ",msg=" + message);
                            if (payListener != null) {
                                payListener
                                        .onFailture(
                                                2004,
                                                "用户未完成支付操作");
                            }
                        }
                    });
        }
    }

    /**
     * The callbacks run later, outside this lock; the lock covers only the login request itself.
     */
    public void YYHLogin() {
        synchronized (this) {
            YYHSDKAPI.login((Activity) context, new LoginCallback() {

                @Override
                public void onLoginSuccess(Activity act, Account account) {
                    YYHSDKAPI.showToolbar(true);
                    // Sends the platform user name as the user id with an empty token; the login
                    // listener is called only after the GO server replies.
                    onGotUserInfoByToken("", account.userName);
                }

                @Override
                public void onLoginCancel() {
                    if (loginListener != null) {
                        loginListener.onFailture(1001, "用户取消登录");
                    }
                }

                @Override
                public void onLoginError(Activity act, ErrorMsg error) {
                    Utils.showLog(Utils.DEBUG, TAG,
                            "登录失败:" + error.message);
                    if (loginListener != null) {
                        loginListener.onFailture(1000, "用户登录失败");
                    }

                }
            });
        }
    }

    @Override
    public void login(Context context, ResultListener loginListener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        this.context = context;
        this.loginListener = loginListener;

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A login() call made before init finishes runs init again, because initSdk is
                // still false.
                if (initSdk) {
                    YYHLogin();
                } else {
                    initYYHSdk();
                }

            }
        });

    }

    @Override
    public void logout(Context context, UserInfo userinfo,
            SDKCallBackListener listener) {
        // Neither the platform SDK nor cbListener is called here; the result goes to the listener
        // passed to the dialog.
        new ShowLogoutDialog(context, listener).show();
    }

    @Override
    public void pay(Context context, PayInfo payinfo, ResultListener paylistener) {
        // These fields must be set before the UI-thread post, because YYHSdkPay reads them instead
        // of taking parameters.
        this.context = context;
        payInfo = payinfo;
        payListener = paylistener;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                YYHSdkPay();
            }
        });

    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        cbListener = listener;
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    public static YYHGame newInstance(Context context, ConfigInfo configInfo) {
        return new YYHGame(context, configInfo);
    }

}
