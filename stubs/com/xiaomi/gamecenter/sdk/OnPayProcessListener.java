/* Stand-in for the Xiaomi game-centre SDK: the pay result (0 = paid, -18004 = cancelled). */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
