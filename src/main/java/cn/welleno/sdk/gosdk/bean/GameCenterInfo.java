/*
 * Read-only view of the role-report reply: whether to show the floating button and the notice,
 * plus the notice and user-center addresses. Instances are built only through parse.
 */
package cn.welleno.sdk.gosdk.bean;

import org.json.JSONObject;

/**
 * 游戏中心信息（角色上报的返回）：是否显示悬浮按钮、公告，以及悬浮菜单的用户中心地址
 */
public class GameCenterInfo {

	private int isshow;
	private int isShowNotice;
	private String noticeUrl;
	private String noticeTitle;
	private String userCenterUrl;

	public static GameCenterInfo parse(JSONObject json) {
		GameCenterInfo info = new GameCenterInfo();
		// optInt gives 0 for a missing key, so an absent flag reads as not shown; a missing string
		// stays null because of the null fallback.
		info.isshow = json.optInt("isshow");
		info.isShowNotice = json.optInt("isShowNotice");
		info.noticeUrl = json.optString("noticeUrl", null);
		info.noticeTitle = json.optString("noticeTitle", null);
		info.userCenterUrl = json.optString("userCenterUrl", null);
		return info;
	}

	public int getIsshow() {
		return isshow;
	}

	public int getIsShowNotice() {
		return isShowNotice;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getUserCenterUrl() {
		return userCenterUrl;
	}

	@Override
	public String toString() {
		// Debug text listing every field.
		return "GameCenterInfo [isshow=" + isshow + ", isShowNotice=" + isShowNotice
				+ ", noticeUrl=" + noticeUrl + ", noticeTitle=" + noticeTitle
				+ ", userCenterUrl=" + userCenterUrl + "]";
	}
}
