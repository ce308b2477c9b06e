/* Stand-in for the Kaopu super SDK: the payment request; the stand-in's pay page reads none of it. */
package com.kaopu.supersdk.model.params;

public class PayParams {

	public void setAmount(int amount) {
	}

	public void setGamename(String gamename) {
	}

	public void setGameserver(String gameserver) {
	}

	public void setRolename(String rolename) {
	}

	public void setOrderid(String orderid) {
	}

	public void setCurrencyname(String currencyname) {
	}

	public void setProportion(double proportion) {
	}

	public void setCustomPrice(boolean customPrice) {
	}

	public void setCustomText(String customText) {
	}
}
