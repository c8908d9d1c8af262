/*
 * Launches the game's activity under Robolectric, prints three Lua_SDK device readings, then sets
 * and reads back the clipboard through GameServerManager and prints each log entry under the Lua
 * bridge's tag.
 */
import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Android's part: launch the game's activity. The Lua scripts' part: a few calls, and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {

	@Test
	public void run() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		System.out.println("Lua_SDK.getPackageInfo() = " + Lua_SDK.getPackageInfo());
		System.out.println("Lua_SDK.getOsVersion() = " + Lua_SDK.getOsVersion());
		System.out.println("Lua_SDK.getNetWork() = " + Lua_SDK.getNetWork());
		GameServerManager.setText("  hello from Lua  ");
		// 7 is the Lua function id that the clipboard text goes back to.
		GameServerManager.getText(7);
		// Idles the main looper so queued work, such as the clipboard answer, runs before the logs
		// are read.
		shadowOf(activity.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			System.out.println("Lua function " + item.msg);
		}
	}
}
