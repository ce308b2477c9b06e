/*
 * Builds the network error prompt in its constructor; the caller must still call show().
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 无网络提示：重试 → tryAgain()，取消只关闭
 */
public class ShowNetErrorDialog extends AlertDialog {

	public ShowNetErrorDialog(Context context, final CallBackListener listener) {
		super(context);
		setTitle("网络异常");
		setMessage("网络未连接，请检查网络设置后重试");
		// The back key and touches outside cannot close it, so only the two buttons dismiss it.
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "重试", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				listener.tryAgain();
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}
}
