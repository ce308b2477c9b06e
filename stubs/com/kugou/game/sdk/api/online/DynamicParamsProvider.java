/* Stand-in for the Kugou game SDK: what the game hands the recharge centre (its order and role), read on opening. */
package com.kugou.game.sdk.api.online;

public interface DynamicParamsProvider {

	String getPayOrder();

	String getRoleName();

	int getRoleLevel();

	int getZoneId();
}
