/*
 * When run, creates a DownloadHttpAgent for the downloader's context and passes it the URL, target
 * directory, file name and callback, so downloadFile is called on this thread rather than the
 * caller's.
 */
package com.huawei.gameservice.sdk.control.ota.service;

final class DownloadThread extends Thread {
	private String url = null;
	private ApkDownloader downloader = null;
	private DownloadCallback callback = null;

	DownloadThread(ApkDownloader downloader, String url, DownloadCallback callback) {
		this.downloader = downloader;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public final void run() {
        this.downloader.downloadAgent = new DownloadHttpAgent(this.downloader.context);
		this.downloader.downloadAgent.downloadFile(this.url, this.downloader.filesPath, this.downloader.apkFileName,
				this.callback);
    }
}
