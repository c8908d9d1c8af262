package com.huawei.gb.huawei;

/**
 * Mutable statics, shared by every caller in the process.
 */
public class GlobalParam {

	// The buoy private key, Base64 PKCS#8; "" until the game's server has sent it.
	public static String BUO_SECRET = "";
}
