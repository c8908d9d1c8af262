package com.huawei.gameservice.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtil {

	// A large or extra-large screen counts as a tablet.
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits; LARGE and XLARGE are the values at or above LARGE.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
