/* Stand-in for the Liebao (TTW) game SDK: the signed-in user (sign is the token). */
package com.game.sdk.domain;

public class LogincallBack {

	public String username;
	public String sign;
}
