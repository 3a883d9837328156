/*
 * Adds nothing to the default behaviour of WebChromeClient.
 */
package com.gardatec.android.service;

import android.webkit.WebChromeClient;

/**
 * The agreement WebView's chrome client; the page needs no JavaScript dialogs or progress.
 */
class AgreementChromeClient extends WebChromeClient {

	AgreementChromeClient(AgreementActivity activity) {
	}
}
