/* Stand-in for the Kugou game SDK: the floating tool bar, not drawn. */
package com.kugou.game.sdk.ui.widget;

import android.app.Activity;

public class ToolBar {

	public ToolBar(Activity activity, int position) {
	}

	public void show() {
	}

	public void hide() {
	}

	public void recycle() {
	}

	public void setCustomViewVisibility(int visibility) {
	}
}
