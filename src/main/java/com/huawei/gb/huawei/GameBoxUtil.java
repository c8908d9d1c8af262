/*
 * Builds the text that gets signed from a parameter map, and packs a payment's fields under fixed
 * keys into the map that GameServiceSDK.startPay takes.
 */
package com.huawei.gb.huawei;

import android.app.Activity;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GameBoxUtil {

	// The text that was signed: keys in order, key=value joined by &, empty values left out.
	public static String getSignData(Map<String, String> params) {
		StringBuilder data = new StringBuilder();
		// The TreeMap copy sorts keys in natural String order and leaves the caller's map as it
		// was, so {requestId=order-1, amount=6.00, extReserved=} gives
		// amount=6.00&requestId=order-1; a null key makes the copy throw.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				// The separator is added only before a pair that follows one already written, so
				// no leading or trailing & appears.
				if (data.length() > 0) {
					data.append('&');
				}
				data.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return data.toString();
	}

	public static void startPay(Activity activity, String price, String productName, String productDesc,
			String requestId, String sign, GameEventHandler handler) {
		Map<String, Object> payInfo = new HashMap<String, Object>();
		payInfo.put("price", price);
		payInfo.put("productName", productName);
		payInfo.put("productDesc", productDesc);
		payInfo.put("requestId", requestId);
		payInfo.put("sign", sign);
		GameServiceSDK.startPay(activity, payInfo, handler);
	}
}
