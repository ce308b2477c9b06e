/* Stand-in for the Appchina user SDK: a login error. */
package com.appchina.model;

public class ErrorMsg {
	public String message;
}
