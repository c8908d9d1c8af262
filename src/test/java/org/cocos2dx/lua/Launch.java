package org.cocos2dx.lua;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as Android does, and reads what the bridge handed to Lua. */
public final class Launch {

	public static AppActivity game() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each call as "luaFunctionId value", oldest first. */
	public static List<String> luaCalls() {
		idle();
		List<String> calls = new ArrayList<String>();
		// The bridge logs each call under its tag as "id value", and ShadowLog keeps them for the
		// whole test.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Waits up to 20 s for the calls that other threads make. */
	public static List<String> awaitLuaCalls(int count) throws InterruptedException {
		// 400 tries at 50 ms apart make the 20 s limit. It returns early once count calls are in.
		for (int i = 0; i < 400 && luaCalls().size() < count; i++) {
			Thread.sleep(50);
		}
		return luaCalls();
	}
}
