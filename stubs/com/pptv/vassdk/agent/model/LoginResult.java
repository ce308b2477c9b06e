/* Stand-in for the PPTV VAS SDK: the signed-in session and bound user name. */
package com.pptv.vassdk.agent.model;

public class LoginResult {
	private final String sessionId, bindUsrName;

	public LoginResult(String sessionId, String bindUsrName) {
		this.sessionId = sessionId;
		this.bindUsrName = bindUsrName;
	}

	public String getSessionId() { return sessionId; }
	public String getBindUsrName() { return bindUsrName; }

	public String toJsonString() {
		return "{\"sessionId\":\"" + sessionId + "\",\"bindUsrName\":\"" + bindUsrName + "\"}";
	}
}
