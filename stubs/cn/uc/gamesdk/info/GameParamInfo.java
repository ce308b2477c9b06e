/* Stand-in for the UC game SDK: the game's ids given to init. */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	/**
	 * Every setter here drops its value, so init gets no ids; the SDK's GameParamInfo keeps them.
	 */
	public void setCpId(int cpId) {
	}

	public void setGameId(int gameId) {
	}

	public void setServerId(int serverId) {
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
	}
}
