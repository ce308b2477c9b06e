/*
 * Receives a raw response body, or notice that the request was cancelled.
 */
package cn.welleno.sdk.common.http;

public interface HttpListener {

	void onResponse(String json);

	void onCancelled();
}
