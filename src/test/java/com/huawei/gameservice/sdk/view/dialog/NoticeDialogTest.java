/*
 * Shows a NoticeDialog over the game with a saved HTML file and a listener that counts closes.
 * Through Robolectric shadows of its WebView, it checks the title, the loaded page, the OK button,
 * the switch to the error page and image blocking.
 */
package com.huawei.gameservice.sdk.view.dialog;

import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.gameservice.sdk.util.ResourceUtil;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

	private static final String ERROR_PAGE = "file:///android_asset/html/httperror.html";
	private AppActivity game;
	private int closed;
	private NoticeDialog notice;
	private File page;

	@Before
	public void show() throws Exception {
		game = Launch.game();
		page = new File(game.getFilesDir(), "notice.html");
		Files.write(page.toPath(), "<h1>Server maintenance at 02:00</h1>".getBytes("UTF-8"));
		notice = new NoticeDialog(game, new NoticeListener() {
			@Override
			public void onNoticeClosed() {
				closed++;
			}
		}, 0, "Maintenance", page.getPath());
		notice.show();
	}

	@Test
	public void noticeShowsAndOkClosesIt() {
		assertEquals("Maintenance", ((TextView) notice.findViewById(ResourceUtil.getId(game, "buoy_notice_title"))).getText().toString());
		assertEquals("file://" + page.getPath(), shadowOf(notice.webView).getLastLoadedUrl());
		notice.findViewById(ResourceUtil.getId(game, "buoy_notice_ok")).performClick();
		assertFalse(notice.isShowing());
		assertEquals(1, closed);
	}

	@Test
	public void errorPageLoadsOnEveryOtherError() throws Exception {
		WebView web = notice.webView;
		// Opening the asset fails the test early if the error page is missing from assets.
		game.getAssets().open("html/httperror.html").close();
		// An error on the notice page must switch the view to the error page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "file://" + page.getPath());
		assertEquals(ERROR_PAGE, shadowOf(web).getLastLoadedUrl());
		web.loadUrl("file:///other.html");
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", ERROR_PAGE);
		assertEquals("file:///other.html", shadowOf(web).getLastLoadedUrl());
		// An error on any other page switches to the error page again.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "file:///other.html");
		assertEquals(ERROR_PAGE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void imagesUnblockAtFullProgress() {
		WebView web = notice.webView;
		// Below full progress, network images stay blocked; 60 is a sample partial value.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
		assertTrue(web.getSettings().getBlockNetworkImage());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(web.getSettings().getBlockNetworkImage());
	}
}
