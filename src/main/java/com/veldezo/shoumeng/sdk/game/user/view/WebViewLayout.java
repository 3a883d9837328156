/*
 * Builds an in-app browser screen from top to bottom: a 44dp title bar with a back label and a
 * centred title, a thin horizontal progress bar, and a pull-to-refresh container holding the web
 * view. The layout does no loading or event handling itself. Its owner wires the back button,
 * feeds page progress to the bar and drives the refresh container and web view through the
 * getters.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.SdkWebView;
import com.veldezo.shoumeng.sdk.widget.WebRefreshLayout;

/**
 * 内置浏览器界面：标题栏（返回键、标题）、进度条、可下拉刷新的网页
 */
public class WebViewLayout extends LinearLayout {
    private final TextView titleView;
    private final TextView backButton;
    private final ProgressBar progressBar;
    private final WebRefreshLayout refreshLayout;
    private final SdkWebView webView;

    /** disableLeftButton 为 true 时隐藏返回键；url 由 WebActivity 自己加载 */
    public WebViewLayout(Context context, String title, String url, boolean disableLeftButton) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFAFAFA);
        int margin = DisplayUtil.getDip(context, 5);

        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setBackgroundColor(0xFFEE751A);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getDip(context, 44)));

        backButton = new TextView(context);
        backButton.setText("<返回");
        backButton.setTextColor(Color.WHITE);
        backButton.setTextSize(18);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        // 10dp on each side, double the 5dp margin, widens the tap area of the back label.
        backButton.setPadding(2 * margin, 0, 2 * margin, 0);
        // GONE removes the back label entirely rather than leaving blank space.
        backButton.setVisibility(disableLeftButton ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(backButton, backParams);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // 70dp on both sides keeps a long title clear of the back label; text past that width is
        // cut with an ellipsis on a single line.
        titleView.setPadding(DisplayUtil.getDip(context, 70), 0, DisplayUtil.getDip(context, 70), 0);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, titleParams);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets page-load percentages be set directly; for example, 40 fills two
        // fifths of the bar.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getDip(context, 3)));

        refreshLayout = new WebRefreshLayout(context);
        webView = new SdkWebView(context);
        refreshLayout.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 lets the refresh container fill whatever space the title bar
        // and progress bar leave.
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public SdkWebView getWebView() {
        return webView;
    }

    public View getBackButton() {
        return backButton;
    }
}
