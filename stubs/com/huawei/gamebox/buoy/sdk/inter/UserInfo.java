/* Stand-in for the Huawei buoy SDK: the callback that receives the signed-in user's info. */
package com.huawei.gamebox.buoy.sdk.inter;

import java.util.HashMap;

public interface UserInfo {

	void dealUserInfo(HashMap<String, String> userInfo);
}
