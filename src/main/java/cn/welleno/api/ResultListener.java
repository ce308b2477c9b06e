/*
 * Callback for asynchronous SDK calls: success carries a Bundle of results, and failure carries a
 * code and a message.
 */
package cn.welleno.api;

import android.os.Bundle;

public interface ResultListener {

	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
