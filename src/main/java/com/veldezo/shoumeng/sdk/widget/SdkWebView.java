/*
 * Configures a WebView for SDK pages, with scripts, DOM storage and pages fitted to the screen
 * width, and loads a URL by GET or POST.
 */
package com.veldezo.shoumeng.sdk.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veldezo.shoumeng.sdk.net.HttpRequest;

import java.nio.charset.StandardCharsets;

/**
 * SDK 内置浏览器的 WebView
 */
public class SdkWebView extends WebView {

    public SdkWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** 无 postData 时 GET，否则以 postData 为请求体 POST */
    public void loadPage(String url, String postData) {
        url = HttpRequest.serverUrl(url);
        // Only null selects GET; an empty string still POSTs, with an empty body.
        if (postData != null) {
            postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            loadUrl(url);
        }
    }
}
