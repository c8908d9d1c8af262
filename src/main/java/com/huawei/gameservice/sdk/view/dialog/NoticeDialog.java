/*
 * Shows a notice dialog with a title, an OK button and a WebView that loads a local file whose
 * path is given as content. onCreate sizes the layout from orientation and device type, configures
 * the WebView and attaches NoticeWebViewClient and NoticeWebChromeClient. Those clients read and
 * write the package-visible fields webView, isImageDlBlocked and errorReported. Network images
 * stay blocked until loading progress reaches 100.
 */
package com.huawei.gameservice.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.gameservice.sdk.util.DeviceUtil;
import com.huawei.gameservice.sdk.util.DisplayUtil;
import com.huawei.gameservice.sdk.util.ResourceUtil;

public final class NoticeDialog extends Dialog {
	private Context context;
	private String title;
	private String content;

	public NoticeDialog(Context context, NoticeListener listener, int theme, String title,
                        String content) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.title = title;
		this.content = content;
	}

	NoticeDialog self = null;
	WebView webView;

	/**
	 * Set true in onCreate; NoticeWebChromeClient clears it once it unblocks images.
	 */
	boolean isImageDlBlocked = false;

	NoticeListener listener = null;
	/**
	 * Shared with NoticeWebViewClient and starts false, so the first load error shows the error
	 * page.
	 */
	boolean errorReported = false;
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);

		this.self = this;
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		final int layoutId = ResourceUtil.getLayoutId(context,
				"buoy_notice_dialog");

		// Landscape tablets keep the layout's own size; every other case forces full width and a
		// height derived from screen width.
		if(DisplayUtil.isLandscape(context)&&DeviceUtil.isTablet(getContext())){
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(layoutId, null);
			this.setContentView(layout);
		}else{
			int widthPixels = DisplayUtil
					.getScreenWidth(context);
			// For a 1000-pixel screen width this gives 800 in portrait and 900 in landscape.
			int paramsHeight = (int) (widthPixels * 0.8);
			if (DisplayUtil.isLandscape(context)) {
				paramsHeight = (int) (widthPixels * 0.9);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, paramsHeight);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(layoutId, null);
			this.setContentView(layout, params);
		}
		TextView titleText = this.findViewById(ResourceUtil.getId(context,
				"buoy_notice_title"));
		titleText.setText(title);

		Button okButton = this.findViewById(ResourceUtil.getId(context,
				"buoy_notice_ok"));
		okButton.setOnClickListener(new NoticeOkClickListener(this));

		webView = this.findViewById(ResourceUtil.getId(context,
				"buoy_notice_content"));
		if (webView != null) {
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// setDisplayZoomControls exists only from API 11, so older versions skip it and keep
			// the on-screen zoom buttons.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				webView.getSettings().setDisplayZoomControls(false);
			}

			webView.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);

			// images stay blocked until the page has finished loading
			webView.getSettings().setBlockNetworkImage(true);
			isImageDlBlocked = true;

			webView.requestFocus();
			webView.setWebViewClient(new NoticeWebViewClient(this));
			// Removes bridge objects that some platform WebView versions register by default.
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("searchBoxJavaBridge_");

			webView.setWebChromeClient(new NoticeWebChromeClient(this));
		}

		webView.loadUrl("file://" + content);
	}
}
