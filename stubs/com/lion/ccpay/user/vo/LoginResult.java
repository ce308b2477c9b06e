/* Stand-in for the CCPay (lion) SDK: a login's result. */
package com.lion.ccpay.user.vo;

public class LoginResult {
	public boolean isSuccess;
	public String displayName;
	public String userId;

	@Override
	public String toString() {
		return "LoginResult(isSuccess=" + isSuccess + ",displayName=" + displayName + ",userId=" + userId + ")";
	}
}
