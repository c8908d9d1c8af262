/*
 * Downloads an APK on a background thread into the app's private files directory, under a default
 * or caller-given file name. Each start call builds a new DownloadThread, which reads the fields
 * here and stores the DownloadHttpAgent it creates back into downloadAgent.
 */
package com.huawei.gameservice.sdk.control.ota.service;

import android.content.Context;

import com.huawei.gameservice.sdk.util.StringUtil;

public class ApkDownloader {
	private static final String TAG = ApkDownloader.class.getSimpleName();
	private Thread downloadThread = null;
	String filesPath = null;
	/**
	 * Kept across calls, so a name set by startDownloadAs also applies to later startDownload
	 * calls.
	 */
	String apkFileName = "download.apk";
	Context context = null;
	DownloadHttpAgent downloadAgent = null;

	public ApkDownloader(Context context) {
		this.context = context;
		this.filesPath = context.getFilesDir().getAbsolutePath();

		downloadThread = null;
	}

	public final void startDownload(String url, DownloadCallback callback) {
		this.downloadThread = new DownloadThread(this, url, callback);
		this.downloadThread.start();
	}

	public final void startDownloadAs(String url, String apkFileName, DownloadCallback callback) {
		if (!StringUtil.isNull(apkFileName)) {
			this.apkFileName = apkFileName;
		}
		startDownload(url, callback);
	}
}
