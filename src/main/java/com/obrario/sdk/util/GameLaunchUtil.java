package com.obrario.sdk.util;

import android.content.Context;
import android.content.Intent;

/**
 *  ============================
 *  启动游戏
 *  ============================
 * */
public final class GameLaunchUtil {

	/**
	 * Starts the package's launcher activity; does nothing when the package has none.
	 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// Without NEW_TASK, a start from a non-activity context such as a service or the
			// application fails.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
