/* Stand-in for the Anzhi user-centre SDK: the back-key listener. */
package com.anzhi.usercenter.sdk.inter;

public interface KeybackCall {
	void KeybackCall(String st);
}
