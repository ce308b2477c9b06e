/* Stand-in for the Kugou game SDK: called when the user confirms leaving the game. */
package com.kugou.game.sdk.api.common;

public interface OnExitListener {

	void exitGame();
}
