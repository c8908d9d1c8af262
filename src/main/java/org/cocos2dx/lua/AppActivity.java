/*
 * Hosts the Cocos2d-x game and serves Lua-facing calls: network change reports, camera and gallery
 * photos saved under the files folder, and a single WebView laid over the game. Results reach Lua
 * through callLua, which queues the call on the GL thread and skips ids of 0 or below. onCreate
 * hands the activity to Lua_SDK and SpeexManager and registers the network receiver that onDestroy
 * unregisters.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;
import com.solrano.game.cocos2dx.SpeexManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {

	private static final int TAKE_PHOTO = 3;	//拍照id
	private static final int PICK_PHOTO = 4;	//选择小图id

	public Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	/**
	 * 0 means no Lua function is set, so network changes go unreported until setNetWorkCallBack
	 * gives an id.
	 */
	private int netWorkCallBack = 0;
	/**
	 * Target size for the scaled photo, set by openCamera or OpenGallaryForSmall and read when the
	 * result comes back.
	 */
	private int photoWidth, photoHeight;
	private WebView webView;

	private final BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			callLua(netWorkCallBack, Lua_SDK.getNetWork() ? "1" : "0");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lua_SDK.setContext(this);
		SpeexManager.setContext(this);
		registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netWorkReceiver);
		super.onDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Kept in a public field so other code can reach the GL view, for example its
		// keep-screen-on flag and its edit text.
		mCocos2dxGLSurfaceView = super.onCreateView();
		return mCocos2dxGLSurfaceView;
	}

	public void setNetWorkCallBack(int callback) {
		netWorkCallBack = callback;
	}

	// Lua's function ids start at 1; an id below that means no function was set.
	private void callLua(final int luaFunctionId, final String value) {
		if (luaFunctionId > 0) {
			// Lua runs on the GL thread, so the call is queued there rather than made from the UI
			// thread.
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
				}
			});
		}
	}

	// openFlag: nothing in the code reads it, so the photo is always taken the same way.
	public void openCamera(int openFlag, int w, int h) {
		photoWidth = w;
		photoHeight = h;
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	// openFlag: nothing in the code reads it, so the picture is always picked the same way.
	public void OpenGallaryForSmall(int openFlag, int w, int h) {
		photoWidth = w;
		photoHeight = h;
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result intent stops here, and Lua is not called.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// A full-size gallery pick is copied byte for byte to a fixed file, overwriting the
			// previous one, and Lua gets its path.
			if (requestCode == Lua_SDK.GET_PHOTO_GALLARY) {
				File file = new File(getFilesDir(), "gallary_photo");
				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				callLua(Lua_SDK.openGallaryCallBack, file.getPath());
			} else if (requestCode == TAKE_PHOTO || requestCode == PICK_PHOTO) {
				Bitmap photo;
				if (requestCode == TAKE_PHOTO) {
					// The camera intent sets no output uri, so only the small thumbnail comes back
					// in the data extra.
					photo = (Bitmap) data.getExtras().get("data");
				} else {
					try (InputStream in = getContentResolver().openInputStream(data.getData())) {
						photo = BitmapFactory.decodeStream(in);
					}
				}
				File file = new File(getFilesDir(), "small_photo.png");
				try (OutputStream out = new FileOutputStream(file)) {
					// Scales to exactly w by h without keeping the aspect ratio; PNG ignores the
					// quality value.
					Bitmap.createScaledBitmap(photo, photoWidth, photoHeight, true).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				callLua(GameServerManager.mPickPhotoCallBack, file.getPath());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// flag: nothing in the code reads it, so every page is shown the same way.
	public void LoadWebView(String url, int x, int y, int w, int h, int flag) {
		// Only one overlay exists at a time; each call replaces the previous one.
		removeWebView();
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		// The view sits at (x, y) with size w by h in pixels, on top of the game view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		addContentView(webView, params);
		webView.loadUrl(url);
	}

	public void reloadWebView() {
		if (webView != null) {
			webView.reload();
		}
	}

	public void removeWebView() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			// Detached before it is destroyed; clearing the field makes reloadWebView and loadUrl
			// do nothing until LoadWebView runs again.
			webView.destroy();
			webView = null;
		}
	}

	// flag: as in LoadWebView, nothing in the code reads it.
	public void loadUrl(String url, int flag) {
		// With no open overlay the url is dropped, so LoadWebView must run first.
		if (webView != null) {
			webView.loadUrl(url);
		}
	}
}
