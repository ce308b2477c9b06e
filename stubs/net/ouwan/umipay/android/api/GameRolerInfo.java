/* Stand-in for the Umipay (ouwan) SDK: the role the game reports. */
package net.ouwan.umipay.android.api;

public class GameRolerInfo {
	public void setBalance(int balance) {
	}

	public void setRoleId(String roleId) {
	}

	public void setRoleLevel(String roleLevel) {
	}

	public void setRoleName(String roleName) {
	}

	public void setServerId(String serverId) {
	}

	public void setServerName(String serverName) {
	}

	public void setVip(String vip) {
	}
}
