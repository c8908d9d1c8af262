package com.huawei.gameservice.sdk.control.ota.service;

/**
 * Told how one download went: progress per chunk read, then success or failure once.
 */
public interface DownloadCallback {

	// total is -1 when the server does not say the length.
	void onProgress(long downloaded, long total);

	void onSuccess(String filePath);

	void onFailure(String reason);
}
