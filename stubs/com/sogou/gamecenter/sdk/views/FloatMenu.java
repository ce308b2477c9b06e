/* Stand-in for the Sogou game SDK: the float menu, which is not shown. */
package com.sogou.gamecenter.sdk.views;

import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

public class FloatMenu {
	public void setParamsXY(int x, int y) {
	}

	public void show() {
	}

	public void hide() {
	}

	public void setSwitchUserListener(SwitchUserListener listener) {
	}
}
