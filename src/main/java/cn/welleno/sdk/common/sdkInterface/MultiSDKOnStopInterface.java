/*
 * Channel hooks for the start and stop lifecycle stages, each given a Context.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

public interface MultiSDKOnStopInterface {

	void onStart(Context context);

	void onStop(Context context);
}
