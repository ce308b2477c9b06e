/*
 * Lets a channel implementation receive the listener for asynchronous SDK status callbacks.
 */
package cn.welleno.sdk.common.sdkInterface;

import cn.welleno.api.SDKCallBackListener;

public interface MultiSDKCallBackInterface {

	void setCallBackListener(SDKCallBackListener listener);
}
