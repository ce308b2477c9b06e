/*
 * Stand-in for the vivo account SDK: its login screen (action cn.welleno.sdk.multisdk.vivo.loginActivity), which
 * is not drawn; it signs the player in at once through the registered listener and closes. After cancelNext() it
 * closes as when the player backs out.
 */
package com.vivo.account.base.accounts;

import android.app.Activity;
import android.os.Bundle;

public class VivoLoginActivity extends Activity {
	private static boolean cancel;

	public static void cancelNext() {
		cancel = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (cancel) {
			cancel = false;
			VivoAccountManager.cancel();
		} else {
			VivoAccountManager.signIn("vivo_player1", "vivo_openid_player1", "vivo_authtoken_player1");
		}
		finish();
	}
}
