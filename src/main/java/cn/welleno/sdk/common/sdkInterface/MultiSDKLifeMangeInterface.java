/*
 * Channel hooks for the pause, resume and destroy lifecycle stages, each given a Context.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

public interface MultiSDKLifeMangeInterface {

	void onPause(Context context);

	void onResume(Context context);

	void onDestroy(Context context);
}
