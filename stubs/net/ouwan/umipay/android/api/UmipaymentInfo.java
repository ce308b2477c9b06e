/* Stand-in for the Umipay (ouwan) SDK: what the game asks to be paid. */
package net.ouwan.umipay.android.api;

public class UmipaymentInfo {
	private int payMoney;
	private String customInfo;

	public int getPayMoney() {
		return payMoney;
	}

	/**
	 * This setter ignores its value, as do the other setters except those for payMoney and
	 * customInfo, so getPaymentInfo() can only show those two.
	 */
	public void setServiceType(int serviceType) {
	}

	public void setPayMoney(int payMoney) {
		this.payMoney = payMoney;
	}

	public void setDesc(String desc) {
	}

	public void setRoleGrade(String roleGrade) {
	}

	public void setRoleId(String roleId) {
	}

	public void setRoleName(String roleName) {
	}

	public void setServerId(String serverId) {
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getCustomInfo() {
		return customInfo;
	}
}
