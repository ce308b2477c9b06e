/*
 * Reads and writes private SharedPreferences files by name; saveSysMap stores one string with
 * commit, so the write is finished before it returns.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

	public static SharedPreferences getSysShare(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveSysMap(Context context, String name, String key, String value) {
		getSysShare(context, name).edit().putString(key, value).commit();
	}
}
