/*
 * Unblocks network images in the dialog's WebView when page progress reaches 100, only once per
 * block, since it clears isImageDlBlocked afterwards.
 */
package com.huawei.gameservice.sdk.view.dialog;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.gameservice.sdk.util.LogUtil;

final class NoticeWebChromeClient extends WebChromeClient {
	private NoticeDialog dialog = null;
	NoticeWebChromeClient(NoticeDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		LogUtil.d("NoticeDialog" , "newProgress newProgress:" +newProgress);
		if ((newProgress >= 100) && dialog.isImageDlBlocked) {
			dialog.webView.getSettings().setBlockNetworkImage(false);
			dialog.isImageDlBlocked = false;
		}
	}
}
