/*
 * Non-cancellable "logging in" dialog showing a spinner and the user's name. Only one instance is
 * tracked statically: create closes the previous one, and dismissInstance closes whatever is
 * current.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.util.DisplayUtil;

/** The auto-login screen: "<name>, logging in" with a spinner; one held instance. */
public class LoadingDialog extends BaseDialog {
    private static LoadingDialog instance;

    /**
     * Dismissing first keeps at most one tracked dialog, so repeated auto-logins do not stack.
     */
    public static synchronized LoadingDialog create(Context context, String displayName) {
        dismissInstance();
        instance = new LoadingDialog(context, displayName);
        return instance;
    }

    /**
     * Does nothing when no dialog is tracked, so calling it twice is harmless.
     */
    public static synchronized void dismissInstance() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    private LoadingDialog(Context context, String displayName) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close it, so it stays until dismissInstance or dismiss is called.
        setCancelable(false);
        int pad = DisplayUtil.getDip(context, 15);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corner radius is half the 15 dp padding, and the text reads e.g. "abc，正在登录..." for
        // the name abc.
        background.setCornerRadius(pad / 2f);
        layout.setBackgroundDrawable(background);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setTextSize(16);
        text.setPadding(pad, 0, 0, 0);
        text.setText(displayName + "，正在登录...");
        layout.addView(text);
        setContentView(layout);
        // A transparent window background lets the rounded white panel show without a square
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
