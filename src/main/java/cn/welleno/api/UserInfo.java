/*
 * Game role profile supplied by the game: ids, nickname, level, zone, balance, party name and VIP
 * level. SubmitDataTask copies the id, nickname, level and zone into a signed report and turns the
 * int fields into strings. UserLogoutTask sends only the id and the zone.
 */
package cn.welleno.api;

/**
 * 游戏角色信息
 */
public class UserInfo {

	private String userId;
	private String nickName;
	private int game_grade;
	/**
	 * SubmitDataTask also copies this into its static myzoneId each time a role report starts.
	 */
	private int zoneId;
	private String zoneName;
	private int balance;
	private String partyName;
	private int vipLevel;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGame_grade() {
		return game_grade;
	}

	public void setGame_grade(int game_grade) {
		this.game_grade = game_grade;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String toString() {
		// Debug text listing every field; a null string field appears as the word null because of
		// string concatenation.
		return "UserInfo [userId=" + userId + ", nickName=" + nickName
				+ ", game_grade=" + game_grade + ", zoneId=" + zoneId
				+ ", zoneName=" + zoneName + ", balance=" + balance
				+ ", partyName=" + partyName + ", vipLevel=" + vipLevel + "]";
	}
}
