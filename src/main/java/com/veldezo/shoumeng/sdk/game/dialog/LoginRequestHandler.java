/*
 * Progress handler whose dialog shows a logging-in message.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.content.Context;

import com.veldezo.shoumeng.sdk.game.activity.handler.NetworkHandler;

/** Progress shown while logging in. */
public class LoginRequestHandler extends NetworkHandler {
    public LoginRequestHandler(Context context) {
        super(context, "正在登录...");
    }
}
