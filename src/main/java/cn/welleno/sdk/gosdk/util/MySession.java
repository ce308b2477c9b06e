/*
 * A single process-wide map, reached through getSession, that lets the SDK's screens share objects
 * stored under string keys.
 */
package cn.welleno.sdk.gosdk.util;

import java.util.HashMap;

/**
 * 进程内会话：ConfigBean、Listener、PayInfo、GameCenterInfo
 */
public class MySession extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
	private static final MySession session = new MySession();

	private MySession() {
	}

	public static MySession getSession() {
		return session;
	}
}
