/*
 * Receives the order number from the Go server, or a failure code and a message.
 */
package cn.welleno.sdk.gosdk.task;

public interface PayInfoListener {

	void onGotOrderNumber(String orderNumber);

	void onGotFail(int code, String msg);
}
