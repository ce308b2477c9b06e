/* Stand-in for the OPPO game-centre SDK: the token and ssoid of a user-info request. */
package com.nearme.game.sdk.common.model.biz;

public class ReqUserInfoParam {
	final String token, ssoid;

	public ReqUserInfoParam(String token, String ssoid) {
		this.token = token;
		this.ssoid = ssoid;
	}
}
