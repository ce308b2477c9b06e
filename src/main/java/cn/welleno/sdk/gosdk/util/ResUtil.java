/*
 * Looks up string resources of the running app package by name rather than by compiled id;
 * getIdentifier returns 0 when no resource has that name.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;

public class ResUtil {

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/** 按名字取字符串资源，找不到时返回名字本身 */
	public static String getResStr(Context context, String name) {
		int id = getStringId(context, name);
		return id == 0 ? name : context.getString(id);
	}
}
