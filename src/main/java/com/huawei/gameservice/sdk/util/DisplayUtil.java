/*
 * Reads the current orientation and display width in pixels from the context's resources at the
 * moment of the call.
 */
package com.huawei.gameservice.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtil {

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
