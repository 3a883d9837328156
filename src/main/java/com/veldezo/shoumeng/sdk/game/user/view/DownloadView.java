/*
 * Lays out a client-download screen with two stacked panels. The loading panel (message,
 * horizontal progress bar, size and percent texts) is shown first, and the done panel (install and
 * exit buttons) is created hidden. The view holds no download logic: its owner updates the
 * progress widgets through the getters, swaps the panels' visibility when the download ends and
 * attaches click listeners to the buttons.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.button.StyledButton;

/**
 * 客户端下载界面：下载中（进度条、大小、百分比），下载完成（安装、退出）
 */
public class DownloadView extends LinearLayout {
    private final LinearLayout loadingView;
    private final LinearLayout doneView;
    private final ProgressBar progressBar;
    private final TextView sizeText;
    private final TextView percentText;
    private final Button installButton;
    private final Button exitButton;

    public DownloadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFAFAFA);
        // 20dp of padding on every side, converted to pixels for the current screen density.
        int padding = DisplayUtil.getDip(context, 20);
        setPadding(padding, padding, padding, padding);

        loadingView = new LinearLayout(context);
        loadingView.setOrientation(VERTICAL);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadingView.addView(text(context, "正在下载客户端，请稍候…"));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 12dp tall; its maximum is left at ProgressBar's default, so the owner
        // must scale progress to that or set a new maximum.
        loadingView.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getDip(context, 12)));
        LinearLayout numbers = new LinearLayout(context);
        loadingView.addView(numbers);
        sizeText = text(context, "");
        // Zero width with weight 1 makes the size text take all spare width, which pushes the
        // percent text to the right edge of the row.
        numbers.addView(sizeText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        percentText = text(context, "0%");
        numbers.addView(percentText);

        doneView = new LinearLayout(context);
        doneView.setOrientation(VERTICAL);
        // GONE rather than INVISIBLE, so the hidden panel takes no space and the loading panel
        // stays centred.
        doneView.setVisibility(View.GONE);
        addView(doneView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        doneView.addView(text(context, "下载完成"));
        installButton = button(context, doneView, "立即安装");
        exitButton = button(context, doneView, "退出游戏");
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(16);
        return view;
    }

    /**
     * Adds the button to parent before returning it: full width, 45dp tall, with a 10dp gap above
     * so stacked buttons are spaced apart.
     */
    private static Button button(Context context, LinearLayout parent, String text) {
        Button button = new StyledButton(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getDip(context, 45));
        params.setMargins(0, DisplayUtil.getDip(context, 10), 0, 0);
        parent.addView(button, params);
        return button;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getSizeText() {
        return sizeText;
    }

    public TextView getPercentText() {
        return percentText;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getDoneView() {
        return doneView;
    }

    public View getInstallButton() {
        return installButton;
    }

    public View getExitButton() {
        return exitButton;
    }
}
