/* Stand-in for the Youku game SDK: init, which succeeds at once, or fails once after failNextInit(). */
package com.youku.gamesdk.act;

import android.content.Context;

import com.youku.gamesdk.data.Bean;

public class YKInit {
	private static boolean fail;

	public YKInit(Context context) {
	}

	public static void failNextInit() {
		fail = true;
	}

	public void init(YKCallBack callBack) {
		if (fail) {
			fail = false;
			callBack.onFailed("init failed");
		} else {
			callBack.onSuccess(new Bean());
		}
	}
}
