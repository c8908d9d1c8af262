// Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM, so it logs what Lua would get.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * The engine's method is native and returns an int; this one returns nothing and only logs.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, luaFunctionId + " " + value);
	}
}
