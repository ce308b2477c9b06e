/*
 * Builds the notice dialog in its constructor and shows the page at url inside a WebView. The
 * close button has no listener, so pressing it only dismisses the dialog.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 公告：标题 + 加载公告地址的 WebView + 关闭
 */
public class ShowInformDialog extends AlertDialog {

	public ShowInformDialog(Context context, String url, String title) {
		super(context);
		setTitle(title == null ? "公告" : title);
		WebView webView = new WebView(context);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setView(webView);
		setButton(BUTTON_NEGATIVE, "关闭", (OnClickListener) null);
	}
}
