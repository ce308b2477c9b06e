/*
 * Holds a Context and, on show(), opens a two-button dialog. The user's choice goes to
 * WGPlatform.WGLogin with the matching EPlatform. The login result is not handled in this class.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welleno.sdk.gosdk.util.Utils;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

/**
 * Asks which account the MSDK login uses, QQ or WeChat, and starts that login.
 */
public class ShowSelectLogin {
	private static final String TAG = "GoGameSDK";
	private Context context;

	public ShowSelectLogin(Context context) {
		this.context = context;
	}

	public void show() {
		// Not cancelable, so the user must pick one; the positive button starts QQ login and the
		// negative button starts WeChat login.
		new AlertDialog.Builder(context).setTitle("请选择登录方式").setCancelable(false)
				.setPositiveButton("QQ登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(EPlatform.ePlatform_QQ);
					}
				}).setNegativeButton("微信登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(EPlatform.ePlatform_Weixin);
					}
				}).show();
	}

	private void login(EPlatform platform) {
		// The chosen platform is logged at debug level before login starts.
		Utils.showLog(Utils.DEBUG, TAG, "WGLogin:" + platform);
		WGPlatform.WGLogin(platform);
	}
}
