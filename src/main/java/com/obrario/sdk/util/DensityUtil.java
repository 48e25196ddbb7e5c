/*
 * Converts dip to pixels by the display density.
 */
package com.obrario.sdk.util;

import android.content.Context;

/**
 *  ============================
 *  dip与px换算
 *  ============================
 * */
public final class DensityUtil {

	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 before the cast rounds to nearest for non-negative input: 20 dip at density
		// 1.5 gives 30.5, which the cast turns into 30.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
