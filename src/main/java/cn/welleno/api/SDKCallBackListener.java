/*
 * Callback carrying a status code and a message; the logout dialog fires it with code 2007.
 */
package cn.welleno.api;

public interface SDKCallBackListener {

	void onCallBack(int code, String message);
}
