/* Stand-in for the PlayGC (future.playgame) SDK: the init result callback (9009 = ready). */
package com.future.playgame.coin.listenter;

public interface PlayGCInitSDKListener {
	void onInitRstCode(int initRstCode);
}
