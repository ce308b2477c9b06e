/*
 * Adapts the Zhuoyi game SDK to the multi-SDK interfaces. Login first initialises ZYGameManager on
 * the UI thread, and its init callback carries the account into a login check and then into a
 * GotUserInfoTask request whose answer reaches the login ResultListener. Payment first asks
 * GotPayOrderTask for an order number and reports it, then opens the ZYGameManager pay screen with
 * that order and reports the outcome to the pay ResultListener. Listeners, the context and the
 * pending PayInfo live in fields that each login, pay or logout call overwrites, and callbacks
 * read those fields when they fire, so a later call redirects the results of an earlier one still
 * in flight. Codes passed out are 1000 for login failure, 2001 for an order number, 2000 for paid,
 * 2004 for pay failure and 2007 for account logout.
 */
package cn.welleno.sdk.multisdk.zhuoyi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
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

import com.zhuoyou.pay.sdk.ZYGameManager;
import com.zhuoyou.pay.sdk.account.UserInfo;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.IZYLoginCheckListener;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class ZhuoyiGame implements MultiSDKCallBackInterface,
		MultiSDKInterface, MultiSDKLifeMangeInterface {


    public static final String TAG = "GoGameSDK";
    /** sdk回调监听 */
    private SDKCallBackListener cbListener;
    /** 登录结果监听 */
    private ResultListener loginListener;
    /** 支付结果监听 */
    private ResultListener payListener;
    /** 登出结果监听 */
    private SDKCallBackListener logoutListener;
    /** 支付信息 */
    private PayInfo payInfo;
    /** 返回包 */
    Bundle dataInfo;
    /** 维护用户信息的task */
    private GotUserInfoTask userInfoTask;
    /** 维护订单号的task */
    private GotPayOrderTask payTask;
    /** 当前的 context */
    private Context context;
    /** 配置信息 */
    private ConfigInfo configInfo;
    /**
     * Account handed over by a successful ZYGameManager.init; it stays null until then, and while
     * it is null ZhuoyiLogin does nothing and the login listener hears nothing.
     */
    private UserInfo mUserInfo = null;


    public static ZhuoyiGame newInstance(Context context, ConfigInfo configInfo) {
        return new ZhuoyiGame(context, configInfo);
    }

    /**
     * 构造函数，传递ConfigInfo
     */
    public ZhuoyiGame(Context context, ConfigInfo configInfo) {
        // Only stores the arguments; the Zhuoyi SDK is not initialised until login runs.
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configInfo;
        this.context = context;
    }


    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        // Each call replaces the stored context and listener, and the cast below requires the
        // context to be an Activity; init is posted to the UI thread, so login returns before any
        // result arrives.
        this.context = context;
        this.loginListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initZhuoyiSdk();
            }
        });
    }

    @Override
    public void pay(Context context, final PayInfo payInfo,
                    ResultListener listener) {
        // As in login, the context must be an Activity; the PayInfo is kept in a field and read
        // again when the order number arrives, so a second pay before then replaces it.
        this.context = context;
        this.payInfo = payInfo;
        this.payListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZhuoyiSdkPay();
            }
        });
    }

    @Override
    public void logout(Context context, cn.welleno.api.UserInfo info,
                       SDKCallBackListener listener) {
        this.logoutListener = listener;
        // Logout here only shows ShowLogoutDialog with the stored listener; no ZYGameManager call
        // is made.
        ShowLogoutDialog dialog = new ShowLogoutDialog(context, logoutListener);
        dialog.show();
    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        this.cbListener = listener;
    }
    @Override
    public void onResume(Context context) {
        // The pay screen's own answer reports 2000 or 2004, also when it comes after a resume: a
        // resume reports nothing.
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
        ZYGameManager.onDestroy(context);// 销毁浮窗
    }

    //---------初始化卓易------------------------------------------------------------------------
    private void initZhuoyiSdk(){
        // Init answers through three callbacks: success chains straight into ZhuoyiLogin, failure
        // ends the login with 1000 and the SDK's own message, and accountLogout is the SDK's
        // logout notice.
        ZYGameManager.init(context, new ZYInitListener() {
            @Override
            public void iniSuccess(UserInfo userInfo) {
                // 初始化成功
                mUserInfo = userInfo;
                // mUserInfo must be assigned before this call, because ZhuoyiLogin does nothing
                // while it is null.
                ZhuoyiLogin();
            }

            @Override
            public void iniFail(String msg) {
                if (loginListener != null) {
                    loginListener.onFailture(1000, msg);
                }
            }
            @Override
            public void accountLogout() {
                // 账号注销
                if (logoutListener != null) {
                    // Forwarded to the listener of logout() once it has stored one. Before that, to
                    // the callback listener the game registered.
                    logoutListener.onCallBack(2007, "用户退出账号");
                } else if (cbListener != null) {
                    cbListener.onCallBack(2007, "用户退出账号");
                }
            }
        });
    }
    //----------------------------------------------------------------
    //--------------------卓易登录----------------------------
    public void ZhuoyiLogin(){
        synchronized (this) {
            if (mUserInfo!= null) {
                // The open id and access token from init are passed to loginCheck; the context
                // must be an Activity here as well.
                ZYGameManager.loginCheck((Activity) context, mUserInfo.getOpenId(), mUserInfo.getAccessToken(), new IZYLoginCheckListener() {
                    @Override
                    public void checkResult(String status, String msg) {
                        // Only status "0" continues to the GO server login. Any other status
                        // is a login failure (1000).
                        if(status.equals("0")){
                            //登录成功的处理

                            onGotUserInfoByToken(mUserInfo.getAccessToken(),"" + mUserInfo.getOpenId());
                        } else if (loginListener != null) {
                            loginListener.onFailture(1000, msg);
                        }
                    }
                });
            }
        }
    }

    //===================
    //----------------------请求支付--------------------------------------------------------------------------------
    private void ZhuoyiSdkPay(){
        synchronized (this) {
            // A fresh order task is made for each payment; the field keeps only the newest one.
            payTask = GotPayOrderTask.newInstance();
            payTask.doRequest(context, configInfo, payInfo,
                    new PayInfoListener() {
                        @Override
                        public void onGotFail(int errorCode, String errorMsg) {
                            Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + errorCode + ",msg=" + errorMsg);
                            // The task's own error code is only logged; the caller gets 2004 with
                            // a fixed message whatever the code was.
                            if (payListener != null) {
                                payListener.onFailture(2004, "用户未完成支付操作");
                            }

                        }

                        @Override
                        public void onGotOrderNumber(String orderNumber) {
                            // A null order number ends the payment silently: no listener method is
                            // called and the pay screen is not opened.
                            if (orderNumber != null) {
                                Bundle dataInfo = new Bundle();
                                // For one completed payment the caller receives onSuccess twice:
                                // first here with Key 2001 and the order number, then with Key
                                // 2000 after the pay screen succeeds.
                                dataInfo.putInt("Key", 2001);
                                dataInfo.putString("UserOrder", orderNumber);
                                if (payListener != null) {
                                    payListener.onSuccess(dataInfo);
                                }
                                //===============================

                                // 帐单金额
                                int amount =(int) payInfo.getAmount().floatValue();
                                // 道具名称
                                String propsName =payInfo.getProductName();
                                // 订单号
                                String orderId=orderNumber;
                                // 自定义参数
                                String customInfo =payInfo.getParamStr();
                                // The amount was cut to an int toward zero, so 12.9 becomes 12 and
                                // 0.5 becomes 0; the order id is the one GotPayOrderTask returned
                                // and the extra parameter is the PayInfo's param string.
                                PayParams payParams = new PayParams();
                                // 金额
                                payParams.setAmount(amount);
                                // 道具名称
                                payParams.setPropsName(propsName);
                                // 订单号
                                payParams.setOrderId(orderId);
                                // 自定义参数
                                payParams.setExtraParam(customInfo);
                                // The pay screen answers through fail or success; each shows a
                                // long toast with the SDK's text before reporting to the listener.
                                ZYGameManager.pay(payParams, context, new ZYRechargeListener() {
                                    @Override
                                    public void fail(PayParams payParams, String tip) {
                                        Toast.makeText(context, "QAQ支付失败" + tip, Toast.LENGTH_LONG).show();
                                        if (payListener != null) {
                                            payListener.onFailture(2004, "支付失败：" + tip);
                                        }
                                    }

                                    @Override
                                    public void success(PayParams payParams, String username) {
                                        Toast.makeText(context, "QAQ支付成功" + " - " + username, Toast.LENGTH_LONG).show();
                                        // dataInfo here is the local bundle from onGotOrderNumber,
                                        // captured by this listener, so it still holds UserOrder
                                        // and its Key changes from 2001 to 2000; the earlier
                                        // onSuccess call received this same bundle object.
                                        dataInfo.putInt("Key", 2000);
                                        /** 支付成功 */
                                        if (payListener != null) {
                                            payListener.onSuccess(dataInfo);
                                        }
                                    }
                                });

                            }
                        }
                    });
        }
    }
    //===================
    private void onGotUserInfoByToken(String token,String openId) {
        // Second login stage: the Zhuoyi token and open id go to the GO server through
        // GotUserInfoTask, and its answer decides the final login result.
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, token, openId, new UserInfoListener() {
            public void onGotUserInfo(SdkUserInfo userInfo) {
                // A null result and one that fails isValid are treated alike, as a 1000 failure
                // with the get_user_fail resource text, the same answer a request failure gets.
                if (userInfo != null && userInfo.isValid()) {
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
                            + userInfo.getUserId() + ",GoUserID:"
                            + userInfo.getGoUserId());
                    // 成功的访问网络,并且接口中返回数据
                    // 保存登录的时间
                    SPUtil.saveSysMap(context, "INSTALLATION",
                            "LogTime", userInfo.getLoginTime());
                    // Login time has been saved under LogTime in INSTALLATION; the bundle then
                    // carries the GO account and GO user id.
                    Bundle dataInfo = new Bundle();
                    dataInfo.putString("Account",
                            userInfo.getGoUserAccount());
                    dataInfo.putString("UserId",
                            userInfo.getGoUserId());//是GoUserId不是GoUserAccount
                    if (loginListener != null) {
                        loginListener.onSuccess(dataInfo);
                    }
                } else {
                    if (loginListener != null) {
                        loginListener.onFailture(
                                1000,
                                ResUtil.getResStr(context, "get_user_fail"));
                    }
                }

            }

            public void onGotFail(int errorCode, String errorMsg) {
                if (loginListener != null) {
                    loginListener.onFailture(
                            1000,
                            ResUtil.getResStr(context, "get_user_fail"));
                }
            }
        });
    }


}
