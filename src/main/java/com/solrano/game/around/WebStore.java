/*
 * Shows the intent's url extra in a full-screen WebView, sending one request header named by
 * headKey with the value headVal.
 */
package com.solrano.game.around;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebStore extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain client keeps followed links inside this view.
		webView.setWebViewClient(new WebViewClient());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(getIntent().getStringExtra("headKey"), getIntent().getStringExtra("headVal"));
		webView.loadUrl(getIntent().getStringExtra("url"), headers);
		setContentView(webView);
	}
}
