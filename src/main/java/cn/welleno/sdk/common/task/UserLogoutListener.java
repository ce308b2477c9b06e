/*
 * Receives the server's code and message for a logout, or a transport failure.
 */
package cn.welleno.sdk.common.task;

public interface UserLogoutListener {

	void onFinish(int code, String errMsg);

	void onFail(int errCode, String errMsg);
}
