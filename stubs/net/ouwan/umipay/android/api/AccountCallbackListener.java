/* Stand-in for the Umipay (ouwan) SDK: logins and logouts of the account. */
package net.ouwan.umipay.android.api;

public interface AccountCallbackListener {
	void onLogin(int code, GameUserInfo user);

	void onLogout(int code, Object data);
}
