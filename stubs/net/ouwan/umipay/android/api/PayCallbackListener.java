/* Stand-in for the Umipay (ouwan) SDK: the end of a payment (2 = order done). */
package net.ouwan.umipay.android.api;

public interface PayCallbackListener {
	void onPay(int code);
}
