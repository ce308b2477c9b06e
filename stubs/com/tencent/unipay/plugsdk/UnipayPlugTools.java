/*
 * Stand-in for the Tencent Unipay plug-in: its test switch, which changes nothing here; urlForTest() tells a test
 * whether the tools made last had it set.
 */
package com.tencent.unipay.plugsdk;

import android.content.Context;

public class UnipayPlugTools {
	private static boolean urlForTest;

	public UnipayPlugTools(Context context) {
		urlForTest = false;
	}

	public static boolean urlForTest() {
		return urlForTest;
	}

	public void setUrlForTest() {
		urlForTest = true;
	}
}
