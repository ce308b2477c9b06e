/* Stand-in for the Snail mobile SDK: the login result (0 = signed in, -2 = cancelled). */
package com.snailgame.mobilesdk;

public interface OnLoginProcessListener {
	void finishLoginProcess(int resultCode);
}
