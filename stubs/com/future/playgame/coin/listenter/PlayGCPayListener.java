/* Stand-in for the PlayGC (future.playgame) SDK: the pay result callback (9021 = paid). */
package com.future.playgame.coin.listenter;

public interface PlayGCPayListener {
	void onPayResult(int payResultCode, Object extras, int payType);
}
