/*
 * Streams a URL's body into dirPath/fileName in 8 KB chunks on the calling thread, reporting the
 * running byte total to the callback after each chunk, then reports the file path on success. Any
 * non-200 status or I/O error deletes the partial file and reports the exception's text instead.
 */
package com.huawei.gameservice.sdk.control.ota.service;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHttpAgent {

	public DownloadHttpAgent(Context context) {
	}

	public void downloadFile(String url, String dirPath, String fileName, DownloadCallback callback) {
		File file = new File(dirPath, fileName);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200, even another 2xx, becomes a failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			long total = connection.getContentLengthLong();
			long downloaded = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					downloaded += n;
					callback.onProgress(downloaded, total);
				}
			}
			callback.onSuccess(file.getPath());
		} catch (IOException e) {
			file.delete();
			callback.onFailure(e.toString());
		}
	}
}
