/* Stand-in for the UC game SDK: what the game asks to be paid. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private float amount;

	/**
	 * Dropped, like every value except the amount; the SDK's PaymentInfo keeps them all.
	 */
	public void setCustomInfo(String customInfo) {
	}

	public void setServerId(int serverId) {
	}

	public void setNotifyUrl(String notifyUrl) {
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}
}
