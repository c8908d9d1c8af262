/*
 * Handles page events for NoticeDialog's WebView. SSL errors cancel the load and are logged, and
 * other load errors switch to a bundled error page, using the dialog's errorReported flag.
 */
package com.huawei.gameservice.sdk.view.dialog;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.gameservice.sdk.util.LogUtil;

final class NoticeWebViewClient extends WebViewClient {
	private NoticeDialog dialog = null;
	NoticeWebViewClient(NoticeDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// cancel() stops the load instead of proceeding despite the certificate error.
		handler.cancel();
		LogUtil.d("NoticeDialog", "onReceivedSslError error="+error);
	}

	// every other error loads the local error page; the one that follows it is ignored
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Loading the error page can itself raise this callback; returning here keeps that from
		// reloading the error page in a loop.
		if (dialog.errorReported) {
			dialog.errorReported = false;
			return;
		} else
			dialog.errorReported = true;

		if (dialog.webView != null) {
			dialog.webView.loadUrl("file:///android_asset/html/httperror.html");
		}
	}

}
