/* Stand-in for the Xiaomi game-centre SDK: what is bought (order, user, amount in yuan, role extras). */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
	private String cpOrderId, cpUserInfo;
	private int amount;
	private Bundle extraInfo;

	public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
	public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }
	public void setAmount(int amount) { this.amount = amount; }
	public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
