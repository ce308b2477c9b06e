/* Stand-in for the Appchina user SDK: the signed-in account. */
package com.appchina.usersdk;

public class Account {
	public String userName;

	public Account(String userName) {
		this.userName = userName;
	}
}
