/*
 * Signing and encoding are separate steps on the same map. getVivoSign computes the digest, the
 * caller stores it under the signature key, and buildReq then turns the map into the request body.
 * The signature and signMethod keys are skipped while signing but are sent in the body.
 */
package cn.welleno.sdk.multisdk.vivo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Signs vivo pay requests: the non-empty parameters except signature/signMethod, sorted by name and joined as
 * k=v&..., then "&" and the app key, as a lower-case MD5 hex digest.
 */
public class VivoSignUtils {

	public static String getVivoSign(Map<String, String> params, String appKey) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts the keys in String order: {b=2, a=1} with key K is signed
		// as the digest of "a=1&b=2&K".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			String value = e.getValue();
			if (value == null || value.length() == 0 || "signature".equals(e.getKey())
					|| "signMethod".equals(e.getKey())) {
				continue;
			}
			sb.append(e.getKey()).append('=').append(value).append('&');
		}
		return DigestUtils.md5Hex(sb.append(appKey).toString());
	}

	/** The form body k=v&... (UTF-8 encoded, null values left out); the signature is already in params. */
	public static String buildReq(Map<String, String> params, String appKey)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// The body keeps the caller's map order, not the sorted order used for signing, and
		// URL-encodes each key and value separately.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
