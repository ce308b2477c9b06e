/* Stand-in for the Youku game SDK: the answer to init, login, pay and quit. */
package com.youku.gamesdk.act;

import com.youku.gamesdk.data.Bean;

public interface YKCallBack {
	void onSuccess(Bean bean);

	void onFailed(String msg);
}
