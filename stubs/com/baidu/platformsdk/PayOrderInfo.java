/* Stand-in for the Baidu platform SDK: the order handed to BDGameSDK.pay. */
package com.baidu.platformsdk;

public class PayOrderInfo {
	private String cooperatorOrderSerial;
	private String productName;
	private long totalPriceCent;
	private int ratio;
	private String extInfo;

	public void setCooperatorOrderSerial(String serial) {
		cooperatorOrderSerial = serial;
	}

	public void setProductName(String name) {
		productName = name;
	}

	public void setTotalPriceCent(long cent) {
		totalPriceCent = cent;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
