/* Stand-in for the PPTV VAS SDK: the game currency's name and rate shown on the pay page. */
package com.pptv.vassdk.agent.utils;

public class CfgUtil {
	private static String currencyName;
	private static int currencyRate;

	public static void setCurrencyName(String name) { currencyName = name; }
	public static void setCurrencyRate(int rate) { currencyRate = rate; }
}
