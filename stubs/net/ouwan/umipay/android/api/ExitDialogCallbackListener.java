/* Stand-in for the Umipay (ouwan) SDK: the player's choice in the exit dialog (4 = exit). */
package net.ouwan.umipay.android.api;

public interface ExitDialogCallbackListener {
	void onExit(int code);
}
