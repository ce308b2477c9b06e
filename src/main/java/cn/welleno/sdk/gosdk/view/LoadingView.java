/*
 * A full-screen splash dialog with a drawn green circle and a loading label that the user cannot
 * cancel and that closes itself after SHOW_TIME. luanch creates and shows it in one call. The
 * closing timer is posted to the main looper as soon as the dialog is built, not when it is shown.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 启动闪屏：全屏显示约2秒后自行关闭
 */
public class LoadingView extends Dialog {

	/**
	 * Display time in milliseconds: 2000 ms is 2 s.
	 */
	private static final long SHOW_TIME = 2000;

	public static void luanch(Context context) {
		new LoadingView(context).show();
	}

	private LoadingView(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		// Back cannot close the splash, so only the delayed runnable ends it.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		GradientDrawable logo = new GradientDrawable();
		logo.setShape(GradientDrawable.OVAL);
		logo.setColor(Color.rgb(46, 125, 50));
		View logoView = new View(context);
		logoView.setBackground(logo);
		layout.addView(logoView, new LinearLayout.LayoutParams(200, 200));
		TextView text = new TextView(context);
		text.setText("正在加载…");
		text.setTextColor(Color.DKGRAY);
		text.setTextSize(18);
		text.setPadding(0, 30, 0, 0);
		layout.addView(text);
		setContentView(layout);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				// 游戏界面已关闭时窗口也已移除，不再关闭
				if (isShowing() && getWindow().getDecorView().isAttachedToWindow()) {
					dismiss();
				}
			}
		}, SHOW_TIME);
	}
}
