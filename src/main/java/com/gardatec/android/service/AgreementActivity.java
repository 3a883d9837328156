/*
 * Shows an agreement page in a WebView under confirm and cancel labels. The page address and an
 * optional title resource come from the launching intent, with a built-in address used when none
 * is given. The back key first walks the WebView's history and only leaves the activity once there
 * is nothing left to go back to.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardatec.android.dialog.NetRequestSender;

import com.example.shoumeng_demo.R;

public class AgreementActivity extends Activity {

	// 根据传进来的url,用webview显示协议

	WebView webView;

	TextView cancelView;

	TextView confirmView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.wepay_fragment_completeinfo);

		confirmView = (TextView) findViewById(R.string.wepay_dialog_sure);

		confirmView.setText(2131099730);

		cancelView = (TextView) findViewById(R.string.wepay_dialog_cancel);

		String url = null;

		Intent intent = this.getIntent();

		if (intent != null) {

			url = intent.getStringExtra("url_addr");

			// -1 means no title extra was given. Any other value is used as a string resource id
			// for the confirm label and replaces the default text set above.
			int title = intent.getIntExtra("title", -1);

			if (title != -1) {

				confirmView.setText(title);

			}

		}

		if (url == null) {

			url = "http://cl.gardatec.com/clientv1.0/xhtml/agreement.xhtml";

		}

		webView = (WebView) findViewById(R.string.wepay_dialog_quite);

		webView.getSettings().setJavaScriptEnabled(false);

		webView.loadUrl(NetRequestSender.serverUrl(url));

		webView.setWebViewClient(new AgreementWebViewClient(this));
		webView.setWebChromeClient(new AgreementChromeClient(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

			webView.goBack();

			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

}
