/*
 * Launches the game before each test and checks Lua_SDK and GameServerManager against
 * Robolectric's shadowed telephony, connectivity, Wi-Fi, battery, clipboard, dialogs, intents and
 * storage. Answers meant for Lua are read back through Launch.luaCalls. idle runs queued
 * main-looper work before results are checked, since several results only show after the looper
 * runs.
 */
package com.solrano.game.cocos2dx;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.InputType;

import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import static org.cocos2dx.lua.Launch.idle;
import static org.cocos2dx.lua.Launch.luaCalls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuaSdkTest {

	private AppActivity game;
	private TelephonyManager phone;

	@Before
	public void launch() {
		game = Launch.game();
		phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void deviceAndAppInfo() {
		assertEquals("1.0|1", Lua_SDK.getPackageInfo());
		assertEquals("02:00:00:00:00:00", Lua_SDK.getLocalMacAddress());
		// The phone number is "" rather than null until the shadow sets one.
		assertEquals("", GameServerManager.currentPhoneNumber());
		shadowOf(phone).setDeviceId("867530900000001");
		shadowOf(phone).setLine1Number("13800000000");
		assertEquals("867530900000001", Lua_SDK.getImei());
		assertEquals("13800000000", GameServerManager.currentPhoneNumber());
	}

	/**
	 * Builds a signal strength with a single GSM cell at the given RSSI in dBm.
	 */
	private static SignalStrength gsm(int rssi) {
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
				CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build();
	}

	private void network(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, meaning no connection.
		shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void networkAndSignal() {
		network(ConnectivityManager.TYPE_MOBILE);
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertTrue(Lua_SDK.getNetWork());
		assertEquals(ConnectivityManager.TYPE_MOBILE, Lua_SDK.getNetType());
		assertEquals(TelephonyManager.NETWORK_TYPE_LTE, Lua_SDK.getNetWorkType());

		Lua_SDK.registerMobileSignalListener();
		shadowOf(phone).setSignalStrength(gsm(-73));
		assertEquals(-73, Lua_SDK.getSignalStrength());
		shadowOf(phone).setSignalStrength(gsm(Integer.MAX_VALUE));
		// Integer.MAX_VALUE marks the RSSI as unavailable, and that must read as -115.
		assertEquals("asu 99 is unknown", -115, Lua_SDK.getSignalStrength());
		Lua_SDK.unregisterMobileSignalListener();
		shadowOf(phone).setSignalStrength(gsm(-73));
		// After unregistering, updates no longer reach Lua_SDK, so the last value, -115, stays.
		assertEquals(-115, Lua_SDK.getSignalStrength());

		network(ConnectivityManager.TYPE_WIFI);
		assertEquals("not connected to Wi-Fi", -1, Lua_SDK.getSignalStrength());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setBSSID("02:00:00:00:00:01");
		shadowOf(wifi).setRssi(-50);
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// With RSSI -50 on the connection info, the Wi-Fi reading must be level 3, not dBm.
		assertEquals(3, Lua_SDK.getSignalStrength());

		network(-1);
		assertFalse(Lua_SDK.getNetWork());
		assertEquals("no network", -1, Lua_SDK.getNetType());
		// With no network the signal reading falls back to -115.
		assertEquals(-115, Lua_SDK.getSignalStrength());
	}

	private void battery(int level, int scale) {
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
		idle();
	}

	@Test
	public void battery() {
		Lua_SDK.registerBatteryReceiver();
		battery(45, 50);
		// A level of 45 on a scale of 50 is 90 percent.
		assertEquals(90, Lua_SDK.getBatteryLevel());
		Lua_SDK.unregisterBatteryReceiver();
		battery(10, 100);
		// The second broadcast arrives after unregistering, so 90 stays.
		assertEquals(90, Lua_SDK.getBatteryLevel());
	}

	@Test
	public void screenAndKeyboard() {
		Lua_SDK.setKeepScreenOn(true);
		// Orientation 1 then 3: the later call wins, and 3 must mean landscape.
		GameServerManager.setOrientation(1);
		GameServerManager.setOrientation(3);
		// Keyboard type 12 must give text password input on the GL view's edit text.
		Lua_SDK.setKeyboardType(12);
		// One idle lets all three changes run before the checks.
		idle();
		assertTrue(game.mCocos2dxGLSurfaceView.getKeepScreenOn());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				game.mCocos2dxGLSurfaceView.getCocos2dxEditText().getInputType());
	}

	private Intent started() {
		// Idles first so the hand-off has started its activity; null means nothing was started.
		idle();
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void handOffs() {
		Lua_SDK.OpenUrl("http://example.com/news");
		assertEquals("http://example.com/news", started().getDataString());
		GameServerManager.callPhone("10086");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		GameServerManager.openDownloadQuickPay();
		assertEquals("market://search?q=pname:com.alipay.android.app", started().getDataString());
		GameServerManager.restartApp();
		Intent restart = started();
		assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// This app's own package must resolve to AppActivity in a new task; an uninstalled package
		// must start nothing.
		Lua_SDK.OpenThirdApp(game.getPackageName());
		Intent other = started();
		assertEquals(AppActivity.class.getName(), other.getComponent().getClassName());
		assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Lua_SDK.OpenThirdApp("com.example.absent");
		assertNull(started());
	}

	@Test
	public void clipboardHandsTrimmedTextToLua() {
		GameServerManager.setText("  room 1024  ");
		// setText("") must leave the earlier text in place, and id 0 must get no answer, so only
		// one call reaches Lua, with the spaces trimmed.
		GameServerManager.setText("");
		GameServerManager.getText(5);
		GameServerManager.getText(0);
		assertEquals(Collections.singletonList("5 room 1024"), luaCalls());
	}

	@Test
	public void pickDateHandsLuaTheDate() {
		GameServerManager.pickDateDialog(9);
		idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based, so 0 is January, and Lua gets 2024-01-05 with zero padding.
		dialog.updateDate(2024, 0, 5);
		// Pressing the positive button is what sends the date to Lua.
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList("9 2024-01-05"), luaCalls());
	}

	@Test
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(GameServerManager.isSDCardUseAble());
		// The storage path handed back must be absolute.
		assertTrue(new java.io.File(GameServerManager.getExternalStorageDirectory()).isAbsolute());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(GameServerManager.isSDCardUseAble());
	}
}
