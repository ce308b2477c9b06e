/*
 * Core channel operations: login and pay report through a ResultListener, while logout reports its
 * status code through an SDKCallBackListener.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;

public interface MultiSDKInterface {

	void login(Context context, ResultListener listener);

	void logout(Context context, UserInfo userInfo, SDKCallBackListener listener);

	void pay(Context context, PayInfo payInfo, ResultListener listener);
}
