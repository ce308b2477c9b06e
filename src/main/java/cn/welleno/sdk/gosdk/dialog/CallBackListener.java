/*
 * ShowNetErrorDialog calls tryAgain only after it has dismissed itself.
 */
package cn.welleno.sdk.gosdk.dialog;

/**
 * 网络异常对话框的重试回调
 */
public interface CallBackListener {

	void tryAgain();
}
