/*
 * Gives network requests a blocking progress dialog: onRequestStart shows it, but only on an
 * Activity that is not finishing, and onRequestFinish removes it. Subclasses pass their own
 * message through the protected constructor, while the public one uses a generic wait text.
 */
package com.veldezo.shoumeng.sdk.game.activity.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.veldezo.shoumeng.sdk.net.RequestHandler;

/** Shows a progress dialog while a request runs, when it is given an Activity to show it on. */
public class NetworkHandler implements RequestHandler {
    private final Context context;
    private final String message;
    private ProgressDialog dialog;

    public NetworkHandler(Context context) {
        this(context, "请稍候...");
    }

    /**
     * For subclasses that show their own message, such as the login and init handlers.
     */
    protected NetworkHandler(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onRequestStart() {
        // A plain Context or a finishing Activity cannot host a dialog, so the request then runs
        // with no visible progress.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onRequestFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing it makes a second finish, or a finish with no dialog shown, do nothing.
        dialog = null;
    }
}
