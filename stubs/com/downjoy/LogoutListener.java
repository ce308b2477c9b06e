/* Stand-in for the Downjoy SDK: logout from the SDK's own icon menu. */
package com.downjoy;

public interface LogoutListener {

	void onLogoutSuccess();

	void onLogoutError(String error);
}
