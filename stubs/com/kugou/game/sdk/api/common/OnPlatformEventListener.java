/*
 * Stand-in for the Kugou game SDK: platform events (1 login ok, 2 login failed, 3 account switched, 4 restart,
 * 5 registered, 6 recharge ok, 7 back to game).
 */
package com.kugou.game.sdk.api.common;

import android.os.Bundle;

public interface OnPlatformEventListener {

	void onEventOccur(int eventCode, Bundle extras);
}
