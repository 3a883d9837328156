/*
 * Lets a pull-down refresh start only when the attached web view is scrolled to its top.
 */
package com.veldezo.shoumeng.sdk.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 网页下拉刷新：只有网页已滚到顶部时才允许下拉
 */
public class WebRefreshLayout extends SwipeRefreshLayout {
    private SdkWebView webView;

    public WebRefreshLayout(Context context) {
        super(context);
    }

    public void setWebView(SdkWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (webView != null) {
            // Any scroll offset above 0 means the page can still move up, so the gesture scrolls
            // the page instead of refreshing.
            return webView.getScrollY() > 0;
        }
        return super.canChildScrollUp();
    }
}
