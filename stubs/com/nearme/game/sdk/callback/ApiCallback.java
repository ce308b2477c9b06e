/* Stand-in for the OPPO game-centre SDK: the result of an SDK call. */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
	void onSuccess(String resultMsg);

	void onFailure(String resultMsg, int resultCode);
}
