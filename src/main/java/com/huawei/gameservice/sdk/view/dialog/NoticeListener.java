package com.huawei.gameservice.sdk.view.dialog;

/** What the notice's opener hands in: told when the notice is closed with OK. */
public interface NoticeListener {

	/**
	 * Called after the dialog is dismissed, and only when it is closed with OK.
	 */
	void onNoticeClosed();
}
