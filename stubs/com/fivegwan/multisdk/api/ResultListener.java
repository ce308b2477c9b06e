/* Stand-in for the 5Gwan multi-SDK: the listener of every SDK call. */
package com.fivegwan.multisdk.api;

import android.os.Bundle;

public interface ResultListener {
	void onSuccess(Bundle result);

	void onFailture(int code, String msg);
}
