/* Stand-in for the Kaopu super SDK: switch or logout chosen in the SDK's own menu. */
package com.kaopu.supersdk.callback;

public interface KPLogoutCallBack {

	void onSwitch();

	void onLogout();
}
