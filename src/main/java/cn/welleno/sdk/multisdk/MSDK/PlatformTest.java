/*
 * Passes the switch-user request straight to MSDK's WGPlatform and returns its answer unchanged.
 */
package cn.welleno.sdk.multisdk.MSDK;

import com.tencent.msdk.api.WGPlatform;

/**
 * The account switch for a game whose MSDK calls are not made from Java; here it is the Java call.
 */
public class PlatformTest {
	public static boolean WGSwitchUser(boolean switchToLaunchUser) {
		return WGPlatform.WGSwitchUser(switchToLaunchUser);
	}
}
