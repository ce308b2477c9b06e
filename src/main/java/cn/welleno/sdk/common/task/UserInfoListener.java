/*
 * Receives the Go user from a login exchange, or a failure code and a message.
 */
package cn.welleno.sdk.common.task;

import cn.welleno.sdk.common.SdkUserInfo;

public interface UserInfoListener {

	void onGotUserInfo(SdkUserInfo info);

	void onGotFail(int code, String msg);
}
