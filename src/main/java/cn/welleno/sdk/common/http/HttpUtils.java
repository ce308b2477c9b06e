/*
 * Low-level helpers for a JSON POST over HttpURLConnection: open and configure a connection, read
 * a response stream into bytes or a string, and close the output stream and the connection.
 * Failures are logged or printed and turned into null returns rather than thrown, so callers must
 * check for null.
 */
package cn.welleno.sdk.common.http;

import cn.welleno.sdk.gosdk.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpUtils {

	private final static String TAG = "GameSDK_Http";

	/**
	 * Closes the request body stream before dropping the connection; either argument may be null.
	 */
	public static void close(HttpURLConnection conn, DataOutputStream out) {
		try {
			if (out != null) {
				out.close();
			}

			if (conn != null) {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a POST connection that is already connected, with 10-second connect and read
	 * timeouts. It returns null when the URL is malformed or when opening or connecting throws.
	 * Request headers cannot be changed after this returns, because connect() has already run.
	 */
	public static HttpURLConnection getHttpConn(String url) {
		URL realUrl = null;
		HttpURLConnection conn = null;
		try {
			realUrl = new URL(url);
		} catch (MalformedURLException e) {
			Utils.showLog(Utils.ERROE, TAG, "HttpUtil||"
					+ "构建URL对象出现异常-MalformedURLException："
					+ "无效的URL地址(" + url + ")");
			e.printStackTrace();
		}

		if (null != realUrl) {
			try {
				// 打开URL连接,返回对象，然后可以强转成HttpURLConnection对象操作各种属性、状态
				conn = (HttpURLConnection) realUrl.openConnection();
				conn.setConnectTimeout(10000);// 设置连接超时时间
				conn.setReadTimeout(10000);// 设置读取超时时间
				conn.setDoOutput(true);// 使用 URL 连接进行输出
				conn.setDoInput(true);// 使用 URL 连接进行输入
				conn.setRequestMethod("POST");// 设置请求方式为post(大写)，默认为get，必须大写
				conn.setUseCaches(false);// 不使用缓存
				conn.setInstanceFollowRedirects(true);// 设置此HttpURLConnection实例是否应该自动执行HTTP重定向，默认是true；
				conn.setRequestProperty("User-Agent", "Fiddler");// 客户端协议头的可访问字段，字段的名字是"User-Agent"即“用户代理”，指定客户端类型(浏览器什么的)；
				conn.setRequestProperty("Content-Type",
						"application/json"); // 设置请求内容类型为json
				conn.connect();

			} catch (ProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return conn;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. Any exception gives null rather
	 * than a partial array, because the array is only assigned after the loop ends.
	 */
	public static byte[] readBytes(InputStream inputStream) {
		byte[] byteArray = null;
		try {
			byte[] buf = new byte[1024];
			int len = 0;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while ((len = inputStream.read(buf)) != -1) {
				byteArrayOutputStream.write(buf, 0, len);
			}
			byteArray = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteArray;
	}

	public static String readString(InputStream inputStream) {
		byte[] bytes = readBytes(inputStream);
		// 读取中断时返回null，HttpTask 按无响应重试
		return bytes == null ? null : new String(bytes);
	}
}
