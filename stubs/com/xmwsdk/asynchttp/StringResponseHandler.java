/* Stand-in for the XMW SDK's HTTP client: receives an answer's text on the main thread. */
package com.xmwsdk.asynchttp;

import java.net.URL;

public interface StringResponseHandler {
	void onResponse(String content, URL url, int status);
}
