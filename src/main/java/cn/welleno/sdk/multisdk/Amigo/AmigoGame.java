/*
 * Connects an external game platform's login and payment to the host SDK's MultiSDKInterface.
 * login stores the context and listener and runs AmigoLogin on the UI thread. That call starts the
 * platform login, Base64-encodes the returned token and sends it to GotUserInfoTask; a valid user
 * is reported to the listener, and only then are the GamePayer and its callback created. pay
 * stores its arguments and runs AmigoSdkPay, which gets an order number from GotPayOrderTask and
 * builds a signed create-order body. A worker thread posts that body, turns the reply into an
 * OrderInfo and signals the handler, which starts the platform payment. A successful login must
 * therefore come before any payment.
 */
package cn.welleno.sdk.multisdk.Amigo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk.vivo.HttpUtils;

import com.gionee.gamesdk.AccountInfo;
import com.gionee.gamesdk.GamePayer;
import com.gionee.gamesdk.GamePlatform;
import com.gionee.gamesdk.OrderInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Timestamp;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.commons.codec.binary.Base64;

public class AmigoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface {
  public final static String TAG = "GoGameSDK";
  private ConfigInfo configInfo;
  private Context context;
  private ResultListener loginListener;
  private ResultListener payListener;
  private PayInfo payInfo;
  private GotPayOrderTask payTask;
  private GotUserInfoTask userInfoTask;
  /**
   * Bundle from the last order-number step; onPaySuccess reuses it and changes Key from 2001 to
   * 2000, so the success report carries the same UserOrder.
   */
  Bundle mDataInfo;
  /**
   * Time of the last logout press; it starts at 0, so the first press always shows the toast.
   */
  private long mExitTime;
  private GamePayer.GamePayCallback mGamePayCallback;
  private GamePayer mGamePayer;
  private OrderInfo mOrderInfo;
  private String mRequestBody;
  private String mResponse;
  /**
   * Set to the account name after the server login and used as the order's player field.
   */
  private String playerid;
  /**
   * Compared with String.equals, so the response status must be this exact string; a numeric JSON
   * value never matches.
   */
  private static final String CREATE_SUCCESS_RESPONSE_CODE = "200010000";

  /**
   * The no-argument Handler binds to the looper of the thread that constructs this object; the
   * worker thread sends message 0 here so GamePayer.pay runs on that thread rather than the
   * network thread. The message contents are ignored.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      try {
        // An exception from pay is only printed; payListener is not told.
        mGamePayer.pay(mOrderInfo, mGamePayCallback);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  };

  private void AmigoSdkPay()
  {
    // Locking this makes this method and AmigoLogin run one at a time.
    synchronized(this)
    {
      payTask = GotPayOrderTask.newInstance();
      payTask.doRequest(context, configInfo, payInfo,new PayInfoListener() {
        // Every failure to get an order number is reported as 2004, whatever code came back.
        public void onGotFail(int code,String msg)
        {
          Utils.showMsg(context, "支付失败!msg=" + msg);
          Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " +code + ",msg=" + msg);
          if (payListener != null) {
            payListener.onFailture(2004, "用户未完成支付操作");
          }
        }

        @Override
        public void onGotOrderNumber(final String out_order_no) {
          // A null order number reports nothing to payListener.
          if (out_order_no != null) {
            final Bundle dataInfo = new Bundle();
            dataInfo.putInt("Key", 2001);
            dataInfo.putString("UserOrder", out_order_no);

            // The caller first gets 2001 with the order number; 2000, 2003 or 2004 follows later
            // from the payment callback.
            if (payListener != null) {
              payListener.onSuccess(dataInfo);
            }
            
            mDataInfo = dataInfo;

            final String appKey = configInfo.getAppid();
            final String secretKey = configInfo.getAppSecret();
            // The amount's toString is parsed back into a BigDecimal for both amount fields of
            // Order, e.g. amount 6 gives "6" and then 6.
            final String price = payInfo.getAmount().toString();
            final String productName = payInfo.getProductName();

            // 构造订单信息
            Order order = new Order(out_order_no,
                playerid, productName, appKey, new BigDecimal(price),
                new BigDecimal(price), new Timestamp(System.currentTimeMillis()),
                null, null);
            try {
              // 获得请求体
              // 注意：请求体建议在应用服务器上生成，secretKey不要保存在客户端
            
              mRequestBody = PayUtil.wrapCreateOrder(order, secretKey, "1");
              Utils.showLog(Utils.DEBUG, TAG, "requestBody:" + mRequestBody);
            } catch (InvalidKeyException | NoSuchAlgorithmException
                | InvalidKeySpecException | SignatureException | IOException e) {
              // On a signing failure only a log is written; the post below still runs with
              // whatever mRequestBody holds.
              Utils.showLog(Utils.DEBUG, TAG, "requestBody Exception e:" + e);
              e.printStackTrace();
            }
            
            // The blocking HTTP post runs off the UI thread. A status other than the success code
            // ends the attempt without any callback.
            new Thread() {
              public void run() {
                try {
                  mResponse = HttpUtils.post("https://pay.gionee.com/order/create",
                    mRequestBody);

                  Utils.showLog(Utils.DEBUG, TAG, "mResponse1:" + mResponse);
                 
                  // A reply that is not a JSON object raises ClassCastException, which the catch
                  // below only logs.
                  JSONObject jsonResponse = (JSONObject) JSONValue.parse(mResponse);
                  Object status = jsonResponse.get("status");
                  if (CREATE_SUCCESS_RESPONSE_CODE.equals(status)) {
                    String outOrderNo = (String) jsonResponse.get("out_order_no");
                    String apiKey = (String) jsonResponse.get("api_key");
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setApiKey(apiKey);
                    orderInfo.setOutOrderNo(outOrderNo);
                    orderInfo.setSubmitTime((String) jsonResponse.get("submit_time"));
                    
                    Utils.showLog(Utils.DEBUG, TAG, "orderInfo:" + orderInfo);
                    mOrderInfo = orderInfo;
                    // Hands the stored mOrderInfo to the handler thread.
                    handler.sendEmptyMessage(0);
                  }
                } catch (Exception e) {
                  Utils.showLog(Utils.DEBUG, TAG, "mResponse1 Exception e:" + e);
                  e.printStackTrace();
                }
              }
            }.start();
          }
        }
      });
    }
  }

  public static AmigoGame newInstance(Context context, ConfigInfo configInfo)
  {
    return new AmigoGame(context, configInfo);
  }

  public AmigoGame(Context context, ConfigInfo configInfo) {
    Utils.showLog(Utils.DEBUG, TAG, "sdk init");
    this.configInfo = configInfo;
    this.context = context;
  }

  /**
   * The playerid parameter hides the field of the same name.
   */
  private void onGotUserInfoByToken(String accessToken, String playerid) {
    Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
    userInfoTask = GotUserInfoTask.newInstance();
    userInfoTask.doRequest(context, configInfo, accessToken, playerid, new UserInfoListener() {
      @Override
      public void onGotUserInfo(SdkUserInfo userInfo) {
        if (userInfo != null && userInfo.isValid()) {
          Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:"
              + userInfo.getGoUserId());
          // Stores the server login time under the INSTALLATION map.
          SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

          final Bundle dataInfo = new Bundle();
          dataInfo.putString("Account", userInfo.getGoUserAccount());
          dataInfo.putString("UserId", userInfo.getGoUserId());
          // The field receives the account name, not the platform player id passed into this
          // method.
          AmigoGame.this.playerid = userInfo.getGoUserAccount();

          if (loginListener != null) {
            loginListener.onSuccess(dataInfo);
          }

          // context must be an Activity. The payer and callback exist only after this point, which
          // is why payment needs a prior login.
          mGamePayer = new GamePayer((Activity) context);
          // Creates the callback as an inner-class instance tied to this payer.
          mGamePayCallback = mGamePayer.new GamePayCallback() {

            @Override
            public void onPayCancel() {
              Utils.showLog(Utils.DEBUG, TAG, "取消支付");
              if (payListener != null) {
                payListener.onFailture(2003, "用户未完成支付操作");
              }
            }

            @Override
            public void onPayFail(String msg) {
              Utils.showLog(Utils.DEBUG, TAG, "支付失败:" + msg);
              if (payListener != null) {
                payListener.onFailture(2004, "支付失败：" + msg);
              }
            }

            @Override
            public void onPaySuccess() {
              // 仅供参考，完善的支付成功后逻辑需要通过接口查询支付是否成功!!!
              
              mDataInfo.putInt("Key", 2000);

              if(payListener != null)
              {
                payListener.onSuccess(mDataInfo);
                Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + mDataInfo);
              }
            }
          };
        } else {
          // A null or invalid user gets the same 1000 error as a request failure.
          if (loginListener != null) {
            loginListener.onFailture(1000,
                ResUtil.getResStr(context, "get_user_fail"));
          }
        }
      }

      @Override
      public void onGotFail(int code, String msg) {
        if (loginListener != null) {
          loginListener.onFailture(1000,
              ResUtil.getResStr(context, "get_user_fail"));
        }
      }
    });
  }

  public void AmigoLogin()
  {
    synchronized (this) {
      // The platform is initialised with the app id on every login call.
      GamePlatform gamePlatform = GamePlatform.getInstance((Activity) context);
      Utils.showLog(Utils.DEBUG, TAG, "Apikey:" + configInfo.getAppid());
      gamePlatform.init(configInfo.getAppid());
      // 调用gamePlatform.loginAccount登陆账户
      gamePlatform.loginAccount(111, true, new GamePlatform.LoginListener() {
        public void onError(Exception err) {
          Utils.showLog(Utils.DEBUG, TAG, "登录失败:" + err);
          if (loginListener != null) {
            loginListener.onFailture(1000, "登录失败");
          }
        }

        public void onSuccess(AccountInfo accountinfo) {
          // The local playerid hides the field; the field is set only after the server confirms
          // the user.
          String playerid = accountinfo.mPlayerId;
          try {
            // The token is sent as Base64 of its UTF-8 bytes.
            String accesstoken = new String(Base64.encodeBase64(accountinfo.mToken
                .getBytes("UTF-8")));
            onGotUserInfoByToken(accesstoken, playerid);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }

        public void onCancel() {
          Utils.showLog(Utils.DEBUG, TAG, "取消登录。");
          if (loginListener != null) {
            loginListener.onFailture(1001, "用户取消登录");
          }
        }
      });
    }
  }

  @Override
  public void login(Context context, ResultListener loginListener) {
    Utils.showLog(Utils.DEBUG, TAG, "sdk login");
    // Replaces the stored context; AmigoLogin and the payer later cast it to Activity.
    this.context = context;
    this.loginListener = loginListener;
    ((Activity) context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AmigoLogin();
      }
    });
  }

  @Override
  public void logout(Context context, UserInfo userinfo, SDKCallBackListener listener) {
    // Exit needs two presses within 2000 ms. With a press at 10000 ms that shows the toast, a
    // press at 11500 gives a gap of 1500 and calls back 2007, while a press at 12500 gives 2500
    // and shows the toast again. listener is used only on the second press.
    if ((System.currentTimeMillis() - mExitTime) > 2000) {
      Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
      mExitTime = System.currentTimeMillis();
    } else {
      listener.onCallBack(2007, "用户退出账号");
    }
  }

  /**
   * Nothing is needed on pause.
   */
  @Override
  public void onPause(Context context) {
  }

  /**
   * Nothing is needed on resume.
   */
  @Override
  public void onResume(Context context) {
  }

  @Override
  public void pay(Context context,final PayInfo payInfo,final ResultListener payListener) {
    // These fields are overwritten on each call, so overlapping payments share the last payInfo
    // and listener.
    this.context = context;
    this.payInfo = payInfo;
    this.payListener = payListener;
    ((Activity) context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AmigoSdkPay();
      }
    });
  }

  @Override
  public void onDestroy(Context context) {
    // the payer only exists after a successful login
    if (mGamePayer != null) {
      mGamePayer.onDestroy();
    }
  }
}
