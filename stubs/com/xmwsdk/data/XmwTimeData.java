/* Stand-in for the XMW SDK: its runtime data (the game's package name, set by init). */
package com.xmwsdk.data;

public class XmwTimeData {
	private static final XmwTimeData DATA = new XmwTimeData();
	public String PackageName;

	public static XmwTimeData getInstance() {
		return DATA;
	}
}
