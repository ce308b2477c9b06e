/* Stand-in for the UC game SDK: which optional features the game turns on. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public FeatureSwitch(boolean first, boolean second) {
	}
}
