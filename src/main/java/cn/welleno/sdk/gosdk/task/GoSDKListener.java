/*
 * Receives the server's code and message for an activation or a report, or a transport failure.
 */
package cn.welleno.sdk.gosdk.task;

public interface GoSDKListener {

	void onGotFail(int errCode, String errMsg);

	void onGameActivation(int code, String msg);
}
