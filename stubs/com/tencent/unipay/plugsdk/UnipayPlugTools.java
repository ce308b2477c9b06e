/* Stand-in for the Tencent Unipay plug-in: its test switch, which changes nothing here. */
package com.tencent.unipay.plugsdk;

import android.content.Context;

public class UnipayPlugTools {
	public UnipayPlugTools(Context context) {
	}

	public void setUrlForTest() {
	}
}
