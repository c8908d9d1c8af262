/*
 * Closes the notice on OK, then reports the close to the notice's listener, if it has one.
 */
package com.huawei.gameservice.sdk.view.dialog;

import android.view.View;

final class NoticeOkClickListener implements View.OnClickListener {

	private final NoticeDialog dialog;

	NoticeOkClickListener(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (dialog.listener != null) {
			dialog.listener.onNoticeClosed();
		}
	}
}
