/*
 * Makes the WebView load every clicked link itself, instead of handing it to another app.
 */
package com.gardatec.android.service;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links of the agreement page inside its WebView.
 */
class AgreementWebViewClient extends WebViewClient {

	AgreementWebViewClient(AgreementActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView that this load has been handled here.
		return true;
	}
}
