package cn.welleno.sdk.multisdk._360.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The waiting dialog shown while a request to the Go server runs; cancelling it calls the listener.
 */
public class ProgressUtil {

	/** Shows a cancellable dialog; a title id of 0 means no title. */
	public static ProgressDialog show(Context context, int titleId, int msgId,
			DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		setText(dialog, titleId == 0 ? "" : context.getString(titleId), context.getString(msgId), listener);
		dialog.show();
		return dialog;
	}

	/** Sets title, message and cancel listener; the caller shows the dialog. */
	public static void setText(ProgressDialog dialog, String title, String msg,
			DialogInterface.OnCancelListener listener) {
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(listener);
	}

	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
