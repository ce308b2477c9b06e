/*
 * Sends one POST request off the main thread and hands the response text to an HttpListener.
 * doPost stores the listener and starts the task; doInBackground retries the request until it gets
 * a body or gives up; then exactly one of onPostExecute or onCancelled passes the result on. A
 * result of null means every attempt failed, a connection error occurred or the task was
 * cancelled.
 */
package cn.welleno.sdk.common.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.welleno.sdk.gosdk.util.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class HttpTask extends AsyncTask<String, Void, String> {

	private Context context;
	private HttpListener listener;

	private static final String TAG = "GameSDK_Task";

	private static final int MAX_RETRY_TIME = 3;
	/**
	 * Counts attempts in this task's only run and is never reset, so at most MAX_RETRY_TIME
	 * requests are made.
	 */
	private int mRetryCount;

	public HttpTask(Context context) {
		this.context = context;
	}

	// 访问网络
	protected String doInBackground(String... params) {

		// 重试几次还失败的话，就返回
		String json = null;

		DataOutputStream out = null;
		// The order matches doPost's execute(url, requestInfo): the URL comes first, then the
		// body.
		String url = params[0];
		String requestInfo = params[1];
		// 访问网络
		while (json == null && mRetryCount < MAX_RETRY_TIME) {
			if (isCancelled()) {
				return json;
			}
			Utils.showLog(Utils.DEBUG,
					TAG, "HttpTask||mRetryCount="
							+ mRetryCount);
			HttpURLConnection conn = null;
			try {
				conn = HttpUtils.getHttpConn(url);
				// 连接失败或已取消时直接进入下一次重试
				if (conn != null && !isCancelled()) {
					out = new DataOutputStream(conn.getOutputStream());
					out.write(requestInfo.getBytes());
					out.flush();
					Utils.showLog(Utils.DEBUG, TAG,
							"HttpTask||msg has send");

					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						json = HttpUtils.readString(conn.getInputStream());
						Utils.showPriLog(Utils.DEBUG, TAG,
								"HttpTask||code=200" + ",respone=" + json);
					} else if (code == 500) {
						json = "500";
						Utils.showLog(Utils.ERROE, TAG,
								"HttpTask||" + "code=" + code);
					} else {
						Utils.showLog(Utils.ERROE, TAG,
								"HttpTask||code=" + code);
					}
				}
			} catch (SocketTimeoutException e) {
				Utils.showLog(Utils.ERROE, TAG,
						"HttpTask||SocketTimeoutException,读取超时异常：");
				json = null;
			} catch (ConnectException e) {
				Utils.showLog(Utils.ERROE, TAG,
						"HttpTask||SocketTimeoutException,连接超时异常：");
				// A connection failure ends the task at once with null and makes no further
				// attempts.
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				json = null;
			} finally {
				// The connection and stream are closed after every attempt, whether it succeeded
				// or not.
				HttpUtils.close(conn, out);
			}

			// 网络重连
			mRetryCount++;
		}
		return json;
	}

	/**
	 * 执行异步请求任务
	 * 
	 * @param url
	 *            URL
	 * @param requestInfo
	 *            请求内容
	 * @param listener
	 *            回调接口
	 */
	public void doPost(String url, String requestInfo, HttpListener listener) {
		this.listener = listener;
		// The listener must be stored before execute so that the result callbacks find it.
		this.execute(url, requestInfo);
	}

	protected void onCancelled() {
		super.onCancelled();

		if (listener != null) {
			Utils.showLog(Utils.DEBUG, TAG,
					"HttpTask||onCancelled");
			listener.onCancelled();
			// Clearing the listener means it is notified at most once.
			listener = null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		super.onPostExecute(json);

		// A cancelled task reports only through onCancelled, never through onResponse.
		if (listener != null && !isCancelled()) {
			Utils.showLog(Utils.DEBUG, TAG,
					"HttpTask||onResponse");
			listener.onResponse(json);
			listener = null;
		}
	}

}
