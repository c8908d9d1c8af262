/*
 * Treats null and the empty string alike as having no text.
 */
package com.huawei.gameservice.sdk.util;

public final class StringUtil {

	public static boolean isNull(String text) {
		return text == null || text.length() == 0;
	}
}
