/* Stand-in for the Xiaomi game-centre SDK: the screen orientation of its pages. */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
	horizontal, vertical
}
