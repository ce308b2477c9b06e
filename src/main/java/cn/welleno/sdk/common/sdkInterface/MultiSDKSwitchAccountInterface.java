/*
 * Channel operation that switches accounts for a role and reports the result through a
 * ResultListener.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;

public interface MultiSDKSwitchAccountInterface {

	void switchAccount(Context context, UserInfo userInfo, ResultListener listener);
}
