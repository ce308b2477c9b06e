/*
 * Channel hook for reporting the current game role's data, given a Context.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.UserInfo;

public interface MultiSDKDataInterface {

	void submitRoleData(Context context, UserInfo userInfo);
}
