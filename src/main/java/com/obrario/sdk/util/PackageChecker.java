/*
 * Reports whether the package manager knows an application by the given package name; null or
 * empty names and failed lookups count as not installed.
 */
package com.obrario.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 *  ============================
 *  包名检测
 *  ============================
 * */
public final class PackageChecker {

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
