/* Stand-in for the OPPO game-centre SDK: called when the user chooses to quit. */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
	void exitGame();
}
