/* Stand-in for the Sogou game SDK: told when the player has left through the exit dialog. */
package com.sogou.gamecenter.sdk.listener;

import android.content.Context;

public abstract class OnExitListener {
	public OnExitListener(Context context) {
	}

	public abstract void onCompleted();
}
