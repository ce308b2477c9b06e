/* Stand-in for the Snail mobile SDK: the pay result (0 = paid). */
package com.snailgame.mobilesdk;

public interface OnPayProcessListener {
	void finishPayProcess(int result);
}
