/*
 * Looks up resource ids by type and name in the calling context's own package.
 */
package com.obrario.sdk.util;

import android.content.Context;

/**
 *  ============================
 *  资源：
 *      按名称查找应用包中的资源id
 *  ============================
 * */
public final class ResourceUtil {

	/**
	 * 按类型和名称取资源id，找不到时为 0
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Same lookup as getResourceId under a shorter name; both give the same id.
	 */
	public static int getResId(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}
}
