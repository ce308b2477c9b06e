/* Stand-in for the Anzhi user-centre SDK: the game's answer to the quit dialog (0 = quit). */
package com.anzhi.usercenter.sdk.inter;

public interface AzOutGameInter {
	void azOutGameInter(int code);
}
