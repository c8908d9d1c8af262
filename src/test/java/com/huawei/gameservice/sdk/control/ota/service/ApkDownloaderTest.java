/*
 * Checks ApkDownloader against a local HTTP server: a 20000-byte body must land in the game's
 * files folder under the default name or under a given one, with progress reaching the full
 * length. A download from an unserved path must reach onFailure and leave no file. A one-slot
 * queue carries the outcome from the callback to the test thread.
 */
package com.huawei.gameservice.sdk.control.ota.service;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

	private final byte[] apk = new byte[20000];
	/**
	 * Capacity 1: a second outcome added before polling makes add throw.
	 */
	private final BlockingQueue<String> outcome = new ArrayBlockingQueue<String>(1);
	private long lastProgress;
	private HttpServer server;
	private AppActivity game;
	private ApkDownloader downloader;

	private final DownloadCallback callback = new DownloadCallback() {
		@Override
		public void onProgress(long downloaded, long total) {
			lastProgress = downloaded;
		}

		@Override
		public void onSuccess(String filePath) {
			outcome.add(filePath);
		}

		@Override
		public void onFailure(String reason) {
			outcome.add("failed: " + reason);
		}
	};

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			// Each byte is i * 31 cut to 8 bits, so the body is not all zeros and a misplaced
			// chunk would show.
			apk[i] = (byte) (i * 31);
		}
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		game = Launch.game();
		downloader = new ApkDownloader(game);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private String result() throws InterruptedException {
		// Waits up to 10 seconds for the callback and returns null on timeout, which fails the
		// assertion that follows.
		return outcome.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void downloadsIntoTheFilesFolder() throws Exception {
		downloader.startDownload(url("/game.apk"), callback);
		File file = new File(game.getFilesDir(), "download.apk");
		assertEquals(file.getPath(), result());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(apk.length, lastProgress);

		// The same downloader is used again, this time under an explicit file name.
		downloader.startDownloadAs(url("/game.apk"), "update-2.apk", callback);
		assertEquals(new File(game.getFilesDir(), "update-2.apk").getPath(), result());
	}

	@Test
	public void failedDownloadReachesTheCallback() throws Exception {
		downloader.startDownloadAs(url("/missing.apk"), "missing.apk", callback);
		assertTrue(result().startsWith("failed: "));
		// A failure must not leave a partial file behind.
		assertFalse(new File(game.getFilesDir(), "missing.apk").exists());
	}
}
