package com.obrario.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 *  ============================
 *  网络状态
 *  ============================
 * */
public final class NetworkUtil {

	/**
	 * Every caller reads true as "no usable network": true when no network is connected, false
	 * when one is.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, just as a missing active network
		// does.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}
}
