/*
 * Checks that Lua_SDK opens WebViewActivity or WebStore with a URL, inline HTML or an extra
 * header. It also checks that GamePushService picks its interval by hour of day and posts
 * notifications on that schedule until it is stopped. Each test builds a fresh AppActivity. open()
 * takes the next intent that activity started and builds the expected activity from it, so the
 * page's onCreate has run before the WebView is inspected.
 */
package com.solrano.game.cocos2dx;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrano.game.around.WebStore;

import java.time.Duration;
import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAndPushTest {

	private AppActivity game;

	@Before
	public void launch() {
		game = Launch.game();
	}

	/** Starts the activity that the game asked for. */
	private <T extends Activity> T open(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each open() consumes one
		// started activity.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static WebView webView(Activity page) {
		// Takes the first child of the page's content view to be its WebView.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void webPageByUrl() {
		Lua_SDK.StartWebView("http://example.com/help", "Help");
		WebViewActivity page = open(WebViewActivity.class);
		assertEquals("Help", page.getTitle());
		assertEquals("http://example.com/help", shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void webPageByHtml() {
		Lua_SDK.StartWebViewHtml("<p>Rules of the game</p>");
		WebView web = webView(open(WebViewActivity.class));
		// HTML goes through loadDataWithBaseURL, so no URL load is recorded.
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals("<p>Rules of the game</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void webStoreSendsItsHeader() {
		Lua_SDK.ShowWebStore("http://example.com/store", "token", "abc123");
		WebView web = webView(open(WebStore.class));
		assertEquals("http://example.com/store", shadowOf(web).getLastLoadedUrl());
		// The header's name and value, passed as two arguments, arrive as a one-entry header map.
		assertEquals(Collections.singletonMap("token", "abc123"), shadowOf(web).getLastAdditionalHttpHeaders());
	}

	@Test
	public void thisMachineIsNoEmulator() {
		// Under Robolectric's device values the check reports a real phone.
		assertTrue(Lua_SDK.IsPhoneReally());
	}

	@Test
	public void dayAndNightIntervals() {
		GamePushService.setDaySpace(30);
		GamePushService.setNightSpace(120);
		// The hours checked put 8 and 21 in the day interval and 7 and 22 in the night interval.
		// For example, 30 minutes times 60000 gives 1,800,000 ms.
		assertEquals(120 * 60000L, GamePushService.spaceMillis(7));
		assertEquals(30 * 60000L, GamePushService.spaceMillis(8));
		assertEquals(30 * 60000L, GamePushService.spaceMillis(21));
		assertEquals(120 * 60000L, GamePushService.spaceMillis(22));
	}

	private void minutesPass(int minutes) {
		// Advances the main looper's clock and runs whatever comes due, so delayed posts fire
		// without real waiting.
		shadowOf(game.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	@Test
	public void pushUntilStopped() {
		GameServerManager.startGamePushService("Your daily gift is waiting", 45, 45);
		Intent start = shadowOf(game).getNextStartedService();
		assertEquals("com.solrano.game.action.MAIN", start.getAction());
		// Delivers the start intent the game sent, with flags 0 and start id 1.
		ServiceController<GamePushService> service = Robolectric.buildService(GamePushService.class, start).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// With both intervals at 45 minutes, nothing is posted by minute 44, and the first
		// notification appears at minute 45.
		minutesPass(44);
		assertEquals(0, shadowOf(notifications).size());
		minutesPass(1);
		assertEquals("Your daily gift is waiting",
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

		GameServerManager.stopGamePushService();
		assertEquals(start.getPackage(), shadowOf(game).getNextStoppedService().getPackage());
		// Once the service is destroyed and the old notification cleared, three idle hours must
		// post nothing.
		service.destroy();
		notifications.cancelAll();
		minutesPass(180);
		assertEquals(0, shadowOf(notifications).size());
	}
}
