/* Stand-in for the Umipay (ouwan) SDK: the end of init. */
package net.ouwan.umipay.android.api;

public interface InitCallbackListener {
	void onSdkInitFinished(int code, String msg);
}
