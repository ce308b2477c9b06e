/*
 * Builds the exit confirmation in its constructor; the caller must still call show().
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welleno.api.SDKCallBackListener;

/**
 * 退出确认：确定 → onCallBack(2007)，取消只关闭，不回调
 */
public class ShowLogoutDialog extends AlertDialog {

	public ShowLogoutDialog(Context context, final SDKCallBackListener listener) {
		super(context);
		setTitle("退出");
		setMessage("确定要退出游戏吗？");
		setButton(BUTTON_POSITIVE, "退出", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes before the listener runs, so the callback never finds it still
				// open.
				dismiss();
				listener.onCallBack(2007, "用户退出账号");
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}
}
