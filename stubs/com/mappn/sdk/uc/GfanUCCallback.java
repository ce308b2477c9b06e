/* Stand-in for the Gfan SDK: the login result callback. */
package com.mappn.sdk.uc;

import java.io.Serializable;

public interface GfanUCCallback extends Serializable {

	void onError(int errorCode);

	void onSuccess(User user, int loginType);
}
