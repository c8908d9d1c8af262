/*
 * Passes debug messages straight to Android's Log under the caller's tag.
 */
package com.huawei.gameservice.sdk.util;

import android.util.Log;

public final class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
