/*
 * Progress handler for the host Activity whose dialog shows an initialising message.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.app.Activity;

import com.veldezo.shoumeng.sdk.game.activity.handler.NetworkHandler;

/** Progress shown on the host Activity while the SDK initialises. */
public class RequestDialogHandler extends NetworkHandler {
    public RequestDialogHandler(Activity activity) {
        super(activity, "正在初始化...");
    }
}
