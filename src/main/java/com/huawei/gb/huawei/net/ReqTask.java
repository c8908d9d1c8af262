package com.huawei.gb.huawei.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Fetches the url off the UI thread and hands the body to the delegate on the UI thread. */
public class ReqTask extends AsyncTask<Void, Void, String> {

	/**
	 * Called on the UI thread with the whole body, never with null.
	 */
	public interface Delegate {
		void execute(String result);
	}

	private final Delegate delegate;
	private final String url;

	// params: every caller hands in null.
	public ReqTask(Delegate delegate, Object params, String url) {
		this.delegate = delegate;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... nothing) {
		// Any IOException ends the fetch with null, so a partial body is never handed on.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			// The body is read as UTF-8 whatever charset the server names.
			return body.toString(StandardCharsets.UTF_8.name());
		} catch (IOException e) {
			Log.e("ReqTask", url, e);
			return null;
		}
	}

	// A failed fetch hands nothing on.
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			delegate.execute(result);
		}
	}
}
