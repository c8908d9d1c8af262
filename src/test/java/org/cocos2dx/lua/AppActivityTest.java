/*
 * Drives AppActivity's bridges to Lua. Connectivity broadcasts reach a network callback. Camera
 * and gallery results are saved to files whose paths Lua is handed. An in-game WebView is added,
 * navigated and removed. Every Lua call is read back from the bridge log as "luaFunctionId value",
 * through the Launch helpers.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.cocos2dx.lua.Launch.idle;
import static org.cocos2dx.lua.Launch.luaCalls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private AppActivity game;

	@Before
	public void launch() {
		game = Launch.game();
	}

	/**
	 * Sets the active network that ConnectivityManager reports, then broadcasts the change. idle()
	 * lets the receiver run before the log is read.
	 */
	private void connectivityChanges(NetworkInfo network) {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void networkChangeCallsLuaOnceSet() {
		connectivityChanges(null);
		assertEquals("no reply before a callback is set", 0, luaCalls().size());
		GameServerManager.setNetWorkChangeCallBack(3);
		connectivityChanges(null);
		connectivityChanges(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A null network is reported as 0 and a connected Wi-Fi network as 1.
		assertEquals(Arrays.asList("3 0", "3 1"), luaCalls());
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality argument. The bytes decode back to the given width and height.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Answers the activity the game started for a result, and returns the file Lua was handed. */
	private String answer(String action, Intent data, int luaFunctionId) {
		// Runs pending main-looper work first, so a request the game posted has actually been
		// started.
		idle();
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// Hands the game RESULT_OK with data for the exact intent it started. The reply goes
		// through its onActivityResult.
		shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, data);
		String call = luaCalls().get(0);
		assertTrue(call, call.startsWith(luaFunctionId + " "));
		// Everything after the first space is the saved file's path.
		return call.substring(call.indexOf(' ') + 1);
	}

	private Intent picture(byte[] bytes) {
		// The URI is made unique by byte count. The registered stream is what the content resolver
		// returns when the game opens it.
		Uri uri = Uri.parse("content://pictures/" + bytes.length);
		shadowOf(game.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
		return new Intent().setData(uri);
	}

	@Test
	public void cameraPhotoComesBackScaled() {
		// Id 11 gets the result. A 64x48 photo comes back at the requested 32x24, half size on
		// each side.
		GameServerManager.openCamera(0, 11, 32, 24);
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		Bitmap photo = BitmapFactory.decodeFile(answer(MediaStore.ACTION_IMAGE_CAPTURE, data, 11));
		assertEquals(32, photo.getWidth());
		assertEquals(24, photo.getHeight());
	}

	@Test
	public void galleryPictureForSmallComesBackScaled() {
		// An 80x40 picture is scaled to the requested 20x10.
		GameServerManager.openGallary(0, 12, 20, 10);
		Bitmap photo = BitmapFactory.decodeFile(answer(Intent.ACTION_GET_CONTENT, picture(png(80, 40)), 12));
		assertEquals(20, photo.getWidth());
		assertEquals(10, photo.getHeight());
	}

	@Test
	public void galleryPickIsSavedAsPicked() throws Exception {
		byte[] bytes = png(30, 30);
		Lua_SDK.OpenGallary(13);
		String path = answer(Intent.ACTION_GET_CONTENT, picture(bytes), 13);
		// Without a size, the picked picture's bytes are saved unchanged.
		assertArrayEquals(bytes, Files.readAllBytes(Paths.get(path)));
	}

	@Test
	public void cancelledPickHandsLuaNothing() {
		Lua_SDK.OpenGallary(14);
		idle();
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Lua_SDK.GET_PHOTO_GALLARY, request.requestCode);
		shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// A cancelled result produces no Lua call.
		assertEquals(Collections.emptyList(), luaCalls());
	}

	@Test
	public void inGameWebView() {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The four numbers become the view's left and top margins and its width and height.
		Lua_SDK.addWebView("http://example.com/rank", 10, 20, 300, 200, 0);
		idle();
		// Child 0 is the game's own view, so the added WebView is child 1.
		WebView web = (WebView) content.getChildAt(1);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 200),
				Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
		assertEquals("http://example.com/rank", shadowOf(web).getLastLoadedUrl());
		Lua_SDK.loadUrl("http://example.com/mail", 0);
		Lua_SDK.reloadWebView();
		// The load and reload show up only after the main looper has run.
		idle();
		assertEquals("http://example.com/mail", shadowOf(web).getLastLoadedUrl());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		Lua_SDK.removeWebView();
		idle();
		// Only the game's view remains.
		assertEquals(1, content.getChildCount());
	}
}
