/*
 * Package-private Base64 helpers: they decode with the DEFAULT flags and encode with NO_WRAP, so
 * the output has no line breaks.
 */
package cn.welleno.sdk.gosdk.util;

import android.util.Base64;

class ByteUtil {

	static byte[] StringToByte(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	static String ByteToString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
