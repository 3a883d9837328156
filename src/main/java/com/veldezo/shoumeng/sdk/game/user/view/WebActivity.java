/*
 * Shows one web page in a full-screen activity built from WebViewLayout. onCreate fixes the
 * orientation, reads the title, url, post body and left-button flag from the launching intent, and
 * then setupViews loads the page and wires the layout's parts. Page loads feed the progress bar
 * and the title, pull-to-refresh reloads the page, and both the hardware and on-screen back
 * buttons step through page history before closing. On destroy the WebView is torn down.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.game.DebugLogger;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.util.UrlHandler;
import com.veldezo.shoumeng.sdk.widget.SdkWebView;
import com.veldezo.shoumeng.sdk.widget.WebRefreshLayout;

public class WebActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private String title;
    private String url;
    /**
     * Optional body passed to loadPage along with the url; read from the POSTDATA extra.
     */
    private String postData;
    // WebView
    protected SdkWebView webView;
    protected ProgressBar progressBar;
    private TextView titleView;

    public WebRefreshLayout refreshLayout;

    public boolean loaded;

    WebViewLayout layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed from the SDK's landscape flag before any content is set.
        if (ShouMengSDKManager.sdkIslandspace) {
	     	 /* 横屏 */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            /* 竖屏 */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 接收参数
        Intent intent = getIntent();
        this.title = intent.getStringExtra("TITLE");
        this.url = intent.getStringExtra("URL");

        // Defaults to true when the extra is absent, and is handed to WebViewLayout with the title
        // and url.
        boolean disableLeftButton = intent.getBooleanExtra("no_left", true);

        this.postData = intent.getStringExtra("POSTDATA");
        layout = new WebViewLayout(this, title, url, disableLeftButton);
        setContentView(layout);

        titleView = layout.getTitleView();
        // setupViews reads url and postData, so it must run after the extras are stored.
        setupViews();
    }

    private void setupViews() {
        // 下拉刷新
        refreshLayout = (WebRefreshLayout) layout.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(0xFFF57D27); // 橙色
        // progressBar
        progressBar = layout.getProgressBar();
        // 加载WebView
        webView = layout.getWebView();
        webView.loadPage(url, postData);

        // 将WebView加入刷新布局
        refreshLayout.setWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

            	DebugLogger.logVerbose("webView url " + url);

                // Returning true keeps the WebView from loading the URL itself; UrlHandler makes
                // that choice for each link.
                return UrlHandler.handleUrl(WebActivity.this, url);
            }

            public void onPageFinished(WebView view, String url) {
                // The header takes the loaded document's title, and any pull-to-refresh spinner
                // stops once a page finishes.
                titleView.setText(view.getTitle());
                refreshLayout.setRefreshing(false);

            }
        });

        // progressBar联动
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setMax(100);
                // At 100 the bar hides; the next load's first progress event below 100 shows it
                // again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // The on-screen back button shares onBackPressed, so it also steps back through page
        // history before closing.
        layout.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {

    	 // The WebView is torn down with the activity; its cache is cleared only while debug
    	 // logging is enabled.
    	 if (DebugLogger.debugLogEnabled) {
    	        destroyWebView();
    	    } else {
    	        webView.destroy();
    	    }

        super.onDestroy();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // History is walked one page at a time; the activity finishes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // With debug logging on, the cache is emptied first so the reload fetches content again.
        if (DebugLogger.debugLogEnabled) {
            clear();
        }
        webView.reload();
    }

    public void destroyWebView() {
        webView.removeAllViews();

        if (webView != null) {
            webView.clearCache(true);
            // Cache, including disk files, is cleared and a blank page is loaded before destroy is
            // called.
            webView.loadUrl("about:blank");
            webView.destroy();
        }

    }

    public void clear() {
        webView.clearCache(true);
    }
}
