/*
 * Keeps the pay order and role that the channel code sets, and gives them back through
 * DynamicParamsProvider's getters when the platform asks. The setters have to run first, or the
 * getters return null or the defaults.
 */
package cn.welleno.sdk.multisdk.kugou;

import cn.welleno.api.UserInfo;

import com.kugou.game.sdk.api.online.DynamicParamsProvider;

/**
 * Hands KGPlatform the current order number and the role from the last submitRoleData when the
 * recharge centre opens.
 */
public class GameParamsProvider implements DynamicParamsProvider {

	private String payOrder;
	private UserInfo userInfo;

	public void setPayOrder(String payOrder) {
		this.payOrder = payOrder;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String getPayOrder() {
		return payOrder;
	}

	/**
	 * Before any role is set, the name falls back to "" and level and zone to 0.
	 */
	@Override
	public String getRoleName() {
		return userInfo == null ? "" : userInfo.getNickName();
	}

	@Override
	public int getRoleLevel() {
		return userInfo == null ? 0 : userInfo.getGame_grade();
	}

	@Override
	public int getZoneId() {
		return userInfo == null ? 0 : userInfo.getZoneId();
	}
}
