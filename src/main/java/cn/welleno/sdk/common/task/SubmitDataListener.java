/*
 * Receives the game center settings after a role report, or a failure code and a message.
 */
package cn.welleno.sdk.common.task;

import cn.welleno.sdk.gosdk.bean.GameCenterInfo;

public interface SubmitDataListener {

	void onSubmitFinish(GameCenterInfo info);

	void onGotFail(int statusCode, String result);
}
