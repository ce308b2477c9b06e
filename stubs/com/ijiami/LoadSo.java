/*
 * Stand-in for the app-protection SDK's loader: the real one loads its native protection libraries
 * first thing in Application.onCreate; this one loads nothing.
 */
package com.ijiami;

public class LoadSo {

	public static void LoadSo() {
	}
}
