/*
 * Helpers for a ProgressDialog: setText makes it an indeterminate spinner that Back can cancel,
 * which calls the listener, but an outside touch cannot, and dismiss closes it only while it is
 * showing.
 */
package cn.welleno.sdk.gosdk.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressUtil {

	/** Sets title, message and cancel listener; the caller shows the dialog. */
	public static void setText(ProgressDialog pd, String title, String msg,
			DialogInterface.OnCancelListener listener) {
		pd.setTitle(title);
		pd.setMessage(msg);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(listener);
	}

	public static void dismiss(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
