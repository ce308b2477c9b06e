/* Stand-in for the Youku game SDK: the float button's account-switch callback. */
package com.youku.gamesdk.act;

import android.content.Context;

public interface YKCallBackWithContext {
	void callback(Context context);
}
