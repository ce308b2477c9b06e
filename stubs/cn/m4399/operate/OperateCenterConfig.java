/* Stand-in for the 4399 operate SDK: the set-up values (game key, orientation, float logo). */
package cn.m4399.operate;

import android.app.Activity;

public class OperateCenterConfig {
	public enum PopLogoStyle { POPLOGOSTYLE_ONE, POPLOGOSTYLE_TWO, POPLOGOSTYLE_THREE, POPLOGOSTYLE_FOUR }

	public enum PopWinPosition { POS_LEFT }

	public static class Builder {
		public Builder(Activity activity) {}

		public Builder setDebugEnabled(boolean debug) { return this; }
		public Builder setOrientation(int orientation) { return this; }
		public Builder setPopLogoStyle(PopLogoStyle style) { return this; }
		public Builder setPopWinPosition(PopWinPosition position) { return this; }
		public Builder setSupportExcess(boolean excess) { return this; }
		public Builder setGameKey(String gameKey) { return this; }
		/**
		 * Every setter's value is dropped and build() returns an empty config, unlike the SDK.
		 */
		public OperateCenterConfig build() { return new OperateCenterConfig(); }
	}
}
