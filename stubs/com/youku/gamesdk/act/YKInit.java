/* Stand-in for the Youku game SDK: init, which succeeds at once. */
package com.youku.gamesdk.act;

import android.content.Context;

import com.youku.gamesdk.data.Bean;

public class YKInit {
	public YKInit(Context context) {
	}

	public void init(YKCallBack callBack) {
		callBack.onSuccess(new Bean());
	}
}
