/*
 * Looks up layout and view ids by name in the app's own package at runtime; an unknown name yields
 * 0.
 */
package com.huawei.gameservice.sdk.util;

import android.content.Context;

public final class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
