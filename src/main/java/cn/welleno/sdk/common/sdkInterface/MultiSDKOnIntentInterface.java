/*
 * Channel hook that the game hands an Intent to.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Intent;

public interface MultiSDKOnIntentInterface {

	void onIntent(Intent intent);
}
