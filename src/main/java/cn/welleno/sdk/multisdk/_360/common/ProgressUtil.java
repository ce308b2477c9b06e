/*
 * Adds a show method that builds, configures and displays a ProgressDialog from string resource
 * ids, and returns it so the caller can dismiss it later.
 */
package cn.welleno.sdk.multisdk._360.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The waiting dialog shown while a request to the Go server runs; cancelling it calls the listener.
 * setText and dismiss are the Go platform's own (cn.welleno.sdk.gosdk.util.ProgressUtil).
 */
public class ProgressUtil extends cn.welleno.sdk.gosdk.util.ProgressUtil {

	/** Shows a cancellable dialog; a title id of 0 means no title. */
	public static ProgressDialog show(Context context, int titleId, int msgId,
			DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		// getString(0) would throw, so a titleId of 0 gets an empty title instead.
		setText(dialog, titleId == 0 ? "" : context.getString(titleId), context.getString(msgId), listener);
		dialog.show();
		return dialog;
	}
}
