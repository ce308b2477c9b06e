/* Stand-in for the Snail mobile SDK: the init result (0 = ready, 1 = failed). */
package com.snailgame.mobilesdk;

public interface OnInitCompleteListener {
	void onComplete(int resultCode);
}
