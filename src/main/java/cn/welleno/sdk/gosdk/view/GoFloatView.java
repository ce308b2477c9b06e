/*
 * A floating round button over the game window that toggles a small menu. The constructor builds
 * the views and the window layout once. onResume adds the layout to the window of the context
 * passed in, and onPause removes it; isAdded keeps add and remove paired, so repeated calls do
 * nothing. The switch-account item reports code 2006 through the listener set by
 * setCallBackListener. The user-center item appears only when the GameCenterInfo given to the
 * constructor has a user center URL.
 */
package cn.welleno.sdk.gosdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welleno.api.SDKCallBackListener;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.util.MySession;

/**
 * 悬浮按钮：加在游戏 Activity 的窗口上(TYPE_APPLICATION，不需要悬浮窗权限)，点开菜单：用户中心、切换账号(2006)
 */
public class GoFloatView {

	private final LinearLayout floatLayout;
	private final LinearLayout menuLayout;
	private final WindowManager.LayoutParams params;
	private SDKCallBackListener cbListener;
	/**
	 * True while floatLayout is attached to a window; WindowManager throws when a view is added
	 * twice or when a view that is not attached is removed.
	 */
	private boolean isAdded;

	public GoFloatView(final Context context, final GameCenterInfo gameCenterInfo) {
		floatLayout = new LinearLayout(context);
		menuLayout = new LinearLayout(context);
		menuLayout.setBackgroundColor(Color.argb(220, 255, 255, 255));
		menuLayout.setVisibility(View.GONE);

		GradientDrawable ball = new GradientDrawable();
		ball.setShape(GradientDrawable.OVAL);
		ball.setColor(Color.rgb(46, 125, 50));
		Button floatButton = new Button(context);
		floatButton.setText("Go");
		floatButton.setTextColor(Color.WHITE);
		floatButton.setBackground(ball);
		floatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the menu between shown and gone; choosing a menu item hides it
				// again.
				menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		floatLayout.addView(floatButton, new LinearLayout.LayoutParams(120, 120));

		if (!TextUtils.isEmpty(gameCenterInfo.getUserCenterUrl())) {
			addMenu(context, "用户中心", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuLayout.setVisibility(View.GONE);
					// The URL is read from the GameCenterInfo in MySession at tap time; the one
					// passed to the constructor only decides whether this item exists.
					GameCenterInfo info = (GameCenterInfo) MySession.getSession().get("GameCenterInfo");
					new ShowInformDialog(context, info.getUserCenterUrl(), "用户中心").show();
				}
			});
		}
		addMenu(context, "切换账号", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuLayout.setVisibility(View.GONE);
				// With no listener set, the tap only closes the menu.
				if (cbListener != null) {
					cbListener.onCallBack(2006, "用户切换账号");
				}
			}
		});
		floatLayout.addView(menuLayout);

		// FLAG_NOT_FOCUSABLE lets key input keep going to the game window beneath the button.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Placed 200 pixels down from the window's top-left corner.
		params.y = 200;
	}

	private void addMenu(Context context, String text, View.OnClickListener l) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(l);
		menuLayout.addView(button);
	}

	public void setCallBackListener(SDKCallBackListener listener) {
		cbListener = listener;
	}

	/** 隐藏：从游戏窗口移除 */
	public void onPause(Context context) {
		if (isAdded) {
			getWindowManager(context).removeView(floatLayout);
			isAdded = false;
		}
	}

	/** 显示：加到游戏窗口上 */
	public void onResume(Context context) {
		if (!isAdded) {
			getWindowManager(context).addView(floatLayout, params);
			isAdded = true;
		}
	}

	private static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
}
